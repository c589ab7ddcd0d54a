package com.ixvera.bi.videoeditor.widget;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表对话框
 */
public class VeSingleChoiceDialog {

    public interface OnChoiceListener {
        void onChoice(VeSingleChoiceDialog dialog, int position, List<String> items);
    }

    private final Context context;
    private final List<String> choices = new ArrayList<>();
    private int checkedIndex = -1;
    private OnChoiceListener listener;
    private AlertDialog dialog;

    public VeSingleChoiceDialog(Context context) {
        this.context = context;
    }

    /**
     * @param checkedIndex 选中项, -1 为无
     */
    public void setChoices(List<String> items, int checkedIndex) {
        choices.clear();
        choices.addAll(items);
        this.checkedIndex = checkedIndex;
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(choices.toArray(new String[0]), checkedIndex, (d, which) -> {
                    if (listener != null) {
                        listener.onChoice(this, which, choices);
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
