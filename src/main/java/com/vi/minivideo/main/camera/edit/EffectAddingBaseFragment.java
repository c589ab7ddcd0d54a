/*
 * Base for effect-adding panels. It builds a sticker directory under the edit draft's save path
 * and tells the registered listener each time the panel becomes visible, either on resume or when
 * it is unhidden.
 */
package com.vi.minivideo.main.camera.edit;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.Locale;

public class EffectAddingBaseFragment extends Fragment {

    protected OnAddingEffectListener listener;

    /**
     * Returns "" when the fragment is detached or the draft has no save path; for example,
     * "/x/draft" becomes "/x/draft/sticker/". The hosting activity must be an EditActivity.
     */
    protected String getStickerDir() {
        Activity activity = getActivity();
        if (activity == null) {
            return "";
        }

        EditActivity editActivity = (EditActivity) activity;

        String videoSavePath = editActivity.getDraftHelper().getVideoSavePath();
        if (TextUtils.isEmpty(videoSavePath)) {
            return "";
        }
        return String.format(Locale.US, "%s/sticker/", videoSavePath);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The non-short-circuit & evaluates isVisible() even when the fragment is hidden.
        if (!hidden & isVisible()) {
            notifyViewShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            notifyViewShown();
        }
    }

    private void notifyViewShown() {
        // setOnAddingEffectListener must be called before the panel is shown; otherwise this
        // dereferences null.
        listener.onAddingViewShown(this);
    }


    public void applyEffectData(Object object) {

    }


    public void setOnAddingEffectListener(OnAddingEffectListener onAddingEffectListener) {
        this.listener = onAddingEffectListener;
    }

    public interface OnAddingEffectListener {
        void onSelectedEffect(EffectAddingBaseFragment fragment, Object object);

        void onDismiss(EffectAddingBaseFragment fragment);

        void onAddingViewShown(EffectAddingBaseFragment fragment);
    }

}
