package com.vi.baseui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vi.baseui.R;
import com.vi.baseui.basecomponent.BaseDialogFragment;

/**
 * A spinning loading indicator over the screen, made by Builder.
 */
public class LoadingDialog extends BaseDialogFragment {

    private static final String TAG = "LoadingDialog";

    private boolean canceledOnTouchOutside = true;
    private boolean showFullScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (showFullScreen && getDialog().getWindow() != null) {
                getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        return inflater.inflate(R.layout.layout_dialog_loading, container, false);
    }

    /** Shows on the activity, which must be a FragmentActivity that is not finishing. */
    public void showOn(Activity activity) {
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
        }
    }

    /** Shows on the fragment's child fragment manager. */
    public void showInFragment(Fragment fragment) {
        show(fragment, TAG);
    }

    public static class Builder {

        private boolean canceledOnTouchOutside = true;
        private boolean showFullScreen;

        public Builder canceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder showFullScreen(boolean show) {
            this.showFullScreen = show;
            return this;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog();
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
            dialog.showFullScreen = showFullScreen;
            return dialog;
        }
    }
}
