/*
 * Builds and shows a confirm-style dialog with optional images, a title, a message and two
 * buttons, sized to the screen width when it is constructed. The constructor inflates the layout,
 * hides the title and message, and wires both buttons. Chained setters then fill in content and
 * return this, and show() displays the dialog. Both buttons dismiss first and then report to one
 * shared button listener, passing 0 for cancel and 1 for ok. Outside taps do not close the dialog
 * unless setCloseOnOutsideTouch(true) is called.
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil2;

/**
 * <pre>
 *     desc  : 提示对话框
 * </pre>
 */
public class AlertDialogBuilder implements BiDialogInterface {
    /**
     * Kept so show() can check that the host is still alive and so setAboveTitleImage can convert
     * dp to pixels.
     */
    private Activity activity;
    private Dialog dialog;

    private ImageView aboveTitleImage;
    private ImageView belowTitleImage;
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton, okButton;

    /**
     * A single listener serves both buttons, and the which argument tells them apart. When it is
     * null, a click only dismisses.
     */
    private DialogInterface.OnClickListener buttonListener;

    public AlertDialogBuilder(Activity activity) {

        dialog = new Dialog(activity, R.style.bi_dialog);
        this.activity = activity;

        dialog.setContentView(R.layout.bi_alert_dialog_layout);

        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width is a fraction of the display width: half in landscape, 80% otherwise. For example,
        // a 1080 px portrait display gives 864 px.
        layoutParams.width = (int) (dm.widthPixels * (isLandscape ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCanceledOnTouchOutside(false);

        aboveTitleImage = dialog.findViewById(R.id.above_title_iv);
        belowTitleImage = dialog.findViewById(R.id.below_title_iv);
        titleView = dialog.findViewById(R.id.box_alert_dialog_title_tv);
        messageView = dialog.findViewById(com.vi.baseui.R.id.box_alert_dialog_message_tv);
        // Lets links inside spanned message text respond to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        // Title and message start hidden and appear only when a setter gives them text.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);

        cancelButton = dialog.findViewById(R.id.box_alert_dialog_cannel_btn);
        okButton = dialog.findViewById(R.id.box_alert_dialog_ok_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the dialog is already closed when the listener
                // runs.
                dismiss();
                if (buttonListener != null) {
                    buttonListener.onClick(dialog, 0);
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (buttonListener != null) {
                    buttonListener.onClick(dialog, 1);
                }
            }
        });

    }

    /**
     * Overrides the constructor's default of false.
     */
    public AlertDialogBuilder setCloseOnOutsideTouch(boolean close) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(close);
        }
        return this;
    }

    public AlertDialogBuilder setAboveTitleImage(int resId) {
        aboveTitleImage.setImageResource(resId);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) aboveTitleImage
                .getLayoutParams();
        // Adds an 11 dp gap under the top image, converted to pixels for this activity. The cast
        // assumes the image sits in a LinearLayout.
        layoutParams.bottomMargin = DensityUtil2.dip2px(activity, 11.0);
        aboveTitleImage.setLayoutParams(layoutParams);

        return this;
    }

    /**
     * Shows the message unconditionally, unlike the CharSequence overload.
     */
    public AlertDialogBuilder setMessageText(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Null or empty text is ignored, so the message stays as it was, and stays hidden if it was
     * never set.
     */
    public AlertDialogBuilder setMessageText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public void show() {
        // Only a non-null activity that is not destroyed passes this test. A
        // null activity skips show.
        if ((activity instanceof BaseActivity && !((BaseActivity) activity).isDestroyed())
                || (activity instanceof Activity && !activity.isDestroyed())
                || ((activity instanceof BaseActivity && !((BaseActivity) activity).isDestroyed())
                || (activity instanceof Activity && !activity.isDestroyed()))) {
            dialog.show();
        }
    }

    public AlertDialogBuilder setTitleText(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Follows the same rule as setMessageText: empty or null text leaves the title unchanged.
     */
    public AlertDialogBuilder setTitleText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Replaces any earlier listener. It can be set before or after show(), because clicks read the
     * field at click time.
     */
    public AlertDialogBuilder setButtonListener(DialogInterface.OnClickListener listener) {
        this.buttonListener = listener;
        return this;
    }

    public AlertDialogBuilder setCancelText(int resId) {
        cancelButton.setText(resId);
        return this;
    }

    /**
     * Has the same effect as the deprecated setCancelText(CharSequence) overload.
     */
    public AlertDialogBuilder setCancelText2(CharSequence text) {
        cancelButton.setText(text);
        return this;
    }

    @Deprecated
    public AlertDialogBuilder setCancelText(CharSequence text) {
        cancelButton.setText(text);
        return this;
    }

    /**
     * The int is passed to setTextColor as a color value.
     */
    public AlertDialogBuilder setCancelTextColor(int resId) {
        cancelButton.setTextColor(resId);
        return this;
    }

    public AlertDialogBuilder setOkText(int resId) {
        okButton.setText(resId);
        return this;
    }

    /**
     * Has the same effect as the deprecated setOkText(CharSequence) overload.
     */
    public AlertDialogBuilder setOkText2(CharSequence text) {
        okButton.setText(text);
        return this;
    }

    @Deprecated
    public AlertDialogBuilder setOkText(CharSequence text) {
        okButton.setText(text);
        return this;
    }

    /**
     * Same as the deprecated setOkTextColor: the int is passed directly to Button.setTextColor as
     * a color value.
     */
    public AlertDialogBuilder setOkTextColor2(int resId) {
        okButton.setTextColor(resId);
        return this;
    }

    @Deprecated
    public AlertDialogBuilder setOkTextColor(int resId) {
        okButton.setTextColor(resId);
        return this;
    }



    /**
     * Takes a View visibility constant. Hiding ok leaves only the cancel button.
     */
    public AlertDialogBuilder setOkVisibility(int visibility) {
        okButton.setVisibility(visibility);
        return this;
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }


    /**
     * Unlike the above-title image, no margin is adjusted here.
     */
    public AlertDialogBuilder setBelowTitleImage(int resId) {
        belowTitleImage.setImageResource(resId);
        return this;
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
     * False stops the back key from cancelling the dialog.
     */
    public AlertDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }
}
