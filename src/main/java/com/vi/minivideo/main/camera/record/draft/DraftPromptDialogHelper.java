/*
 * Holds the state shared by the draft-prompt dialog listener classes: a DraftState, the host
 * activity and an optional OnDialogConfirmListener. The listeners call back into it. openDraft
 * navigates according to the draft type, sendStatistic reports an event through the statistic
 * service, and confirmListener, when set, receives each dialog outcome.
 */
package com.vi.minivideo.main.camera.record.draft;

import androidx.appcompat.app.AppCompatActivity;

import app.axis.AxisService;
import app.navigation.DraftNavigator;
import com.vi.basesdk.hiido.IHiidoStatisticCore;
import com.vi.minivideo.draft.DraftItem;
import com.vi.minivideo.draft.DraftState;

import app.AppContext;

import javax.annotation.Nullable;

/**
 * 草稿弹窗管理相关
 *
 */
public class DraftPromptDialogHelper {

    DraftState draftState = new DraftState();

    private AppCompatActivity activity;
    OnDialogConfirmListener confirmListener;

    public DraftPromptDialogHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    final void sendStatistic() {
        IHiidoStatisticCore hiidoStatistic = AxisService.factory.getService(IHiidoStatisticCore.class);
        hiidoStatistic.sendEventStatistic(AppContext.getUid(), "20802", "0002");
    }

    /**
     * Type 16 goes to the publish page, and types 32 and 49 go to the edit page with mode 2. Any
     * other type opens nothing, but the calling listener still notifies confirmListener.
     */
    final void openDraft(DraftItem draft) {
        //打开草稿
        if (draft.type == 16) {
            DraftNavigator.toPublishPage(activity, draft.path);
        } else if (draft.type == 32 || draft.type == 49) {
            DraftNavigator.toEditPage(activity, 2, draft.path);
        }
    }

    public void setConfirmListener(OnDialogConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * The cancel listeners pass true with a null draft; the confirm listeners pass false with the
     * prompted draft.
     */
    public interface OnDialogConfirmListener {
        void onDialogConfim(boolean isCancel, @Nullable DraftItem draft);
    }
}
