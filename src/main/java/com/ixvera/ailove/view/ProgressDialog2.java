/*
 * Non-cancelable loading dialog, 40% of the screen width, that shows a message and a looping frame
 * animation. show() displays it and starts the animation only while the activity is present and
 * not finishing. dismiss() closes it, stops and drops the animation, and clears any handler
 * callbacks. The cancel view and its listener are exposed package-wide so DismissTask can trigger
 * the same cancel path.
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvera.ailove.R;

/**
 * <pre>
 *     desc  : 进度提示框
 * </pre>
 */
public class ProgressDialog2 implements BiDialogInterface {

    private Activity activity;
    private Dialog dialog;
    private TextView messageView;
    private ImageView animationView;
    private AnimationDrawable animation;
    private Handler handler;
    private View cancelView;
    private View.OnClickListener cancelListener;
    public ProgressDialog2(Activity activity) {
        this(activity, "卖命加载中..");
    }
    public ProgressDialog2(Activity activity, String message) {
        dialog = new Dialog(activity, R.style.bi_dialog);
        this.activity = activity;

        dialog.setContentView(R.layout.q_progress_dialog_layout);

        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // For example, a 1080 px wide display gives 432 px. Unlike AlertDialogBuilder, orientation
        // is not considered.
        layoutParams.width = (int) (dm.widthPixels * 0.4);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor outside taps close it, so callers must dismiss it.
        dialog.setCancelable(false);

        cancelView = dialog.findViewById(R.id.progress_cancle);

        messageView = dialog.findViewById(R.id.progress_tv);
        animationView = dialog.findViewById(R.id.video_make_anim_iv);
        // A null or empty message falls back to the default literal used by the one-argument
        // constructor.
        messageView.setText(TextUtils.isEmpty(message) ? "卖命加载中.." : message);

    }

    private void startLoadingAnimation() {
        // The drawable is loaded once per show cycle. stopLoadingAnimation nulls the field, so the
        // next show reloads it.
        if (animation == null) {
            animationView.setImageResource(R.drawable.q_friend_loading_anim);
            animation = (AnimationDrawable) animationView.getDrawable();
        }
        animation.start();
        // Loops the frames instead of stopping after one pass.
        animation.setOneShot(false);
    }

    private void stopLoadingAnimation() {
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        animationView.setImageDrawable(null);
    }

    public ProgressDialog2 setMessage(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Attaches the listener directly to the cancel view, replacing any earlier one. Clicks do not
     * dismiss unless the listener does.
     */
    public ProgressDialog2 setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        cancelView.setOnClickListener(cancelListener);
        return this;
    }

    View getCancelView() {
        return cancelView;
    }

    View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
        stopLoadingAnimation();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
            startLoadingAnimation();
        }
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

}
