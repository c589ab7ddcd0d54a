package com.vi.baseui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vi.baseui.R;
import com.vi.baseui.basecomponent.BaseDialogFragment;

/**
 * A title, a message and a confirm and a cancel button. Either button closes the dialog and then
 * calls its listener. Built by Builder; the settings live in the fragment instance, so a dialog
 * re-created by the system shows without listeners.
 */
public class ConfirmDialog extends BaseDialogFragment {

    private static final String TAG = "ConfirmDialog";

    private Builder builder = new Builder();
    private DismissListener dismissListener;
    private DialogInterface.OnDismissListener onDismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (builder.showFullScreen && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        }
        View view = inflater.inflate(R.layout.layout_confirm_dialog, container, false);
        setText(view.findViewById(R.id.title), builder.title);
        setText(view.findViewById(R.id.content), builder.content);
        TextView ok = view.findViewById(R.id.tv_ok);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        if (!TextUtils.isEmpty(builder.confirmText)) {
            ok.setText(builder.confirmText);
        }
        if (!TextUtils.isEmpty(builder.cancelText)) {
            cancel.setText(builder.cancelText);
        }
        cancel.setVisibility(builder.hideCancel ? View.GONE : View.VISIBLE);
        ok.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (builder.confirmListener != null) {
                builder.confirmListener.onConfirm();
            }
        });
        cancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (builder.cancelListener != null) {
                builder.cancelListener.onCancel();
            }
        });
        return view;
    }

    private static void setText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /** Shows on the activity, which must be a FragmentActivity that is not finishing. */
    public void show(Activity activity) {
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
        }
    }

    public void showDialog(Activity activity) {
        show(activity);
    }

    /** Shows on the fragment's child fragment manager. */
    public void showIn(Fragment fragment) {
        show(fragment, TAG);
    }

    public static class Builder {

        private String title;
        private String content;
        private String confirmText;
        private String cancelText;
        private boolean hideCancel;
        private boolean canceledOnTouchOutside = true;
        private boolean showFullScreen;
        private ConfirmListener confirmListener;
        private CancelListener cancelListener;

        public abstract static class ConfirmListener {
            public abstract void onConfirm();
        }

        public abstract static class CancelListener {
            public abstract void onCancel();
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder confirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder hideCancel(boolean hideCancel) {
            this.hideCancel = hideCancel;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder showFullScreen(boolean show) {
            this.showFullScreen = show;
            return this;
        }

        public Builder confirmListener(ConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder cancelListener(CancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
