/*
 * Shows a fixed login prompt dialog that is half the screen width in landscape and 80% otherwise.
 * The cancel view just dismisses it. The login view's click handler comes from
 * setLoginClickListener. Outside taps do not close the dialog.
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ixvera.ailove.R;

/**
 * <pre>
 *     desc  : 登录提示框
 * </pre>
 */
public class LoginTipsDialog implements BiDialogInterface {

    private Activity activity;
    private Dialog dialog;
    private View cancelView, loginView;

    public LoginTipsDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.bi_dialog);
        this.activity = activity;

        dialog.setContentView(R.layout.bi_login_tiips_dialog_layout);

        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (dm.widthPixels * (isLandscape ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCanceledOnTouchOutside(false);

        cancelView = dialog.findViewById(R.id.btn_cancel);
        loginView = dialog.findViewById(R.id.btn_login);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Skips showing when the host activity is null or finishing, so no window is added for a
        // closing activity.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * The listener replaces any earlier one and does not dismiss the dialog; the caller must do
     * that if wanted.
     */
    public void setLoginClickListener(View.OnClickListener listener) {
        this.loginView.setOnClickListener(listener);
    }
}
