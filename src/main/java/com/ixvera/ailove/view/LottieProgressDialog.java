/*
 * Shows a non-cancelable loading dialog, sized to a share of screen width, that loops a Lottie
 * animation while visible. show starts the animation with fresh listeners, and after the first
 * pass beyond frame 89 the loop is narrowed to start at frame 89. dismiss pauses the animation and
 * detaches every listener. The stored message is the prefix that setProgress joins with a
 * percentage.
 */
package com.ixvera.ailove.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.vi.baseui.imageview.SafetyLottieView;
import com.ixvera.ailove.R;
import logging.Logger;

public class LottieProgressDialog implements BiProgressDialogInterface {
    private Dialog dialog;
    private Activity activity;
    private TextView messageTv;
    private View cancelButton;
    private ProgressBar progressBar;
    private SafetyLottieView lottieView;
    private CharSequence message;

    public LottieProgressDialog(Activity activity) {
        this(activity, null);
    }

    public LottieProgressDialog(Activity activity, String msg) {
        dialog = new Dialog(activity, R.style.com_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.biugo_progress_dialog_animation_layout);
        // Null or empty text falls back to the loading string. It is not put into the text view
        // here, only kept for setProgress.
        if (!TextUtils.isEmpty(msg)) {
            message = msg;
        } else {
            message = activity.getText(R.string.loading);
        }
        int ori = activity.getResources().getConfiguration().orientation; //获取屏幕方向
        boolean isLarge = (ori == Configuration.ORIENTATION_LANDSCAPE);
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Takes half the width in landscape and 80% otherwise, so 1080 px in portrait gives 864.
        lp.width = (int) (dm.widthPixels * (isLarge ? 0.5 : 0.8));   //宽度
        dialog.getWindow().setAttributes(lp);
        // Back presses and outside touches do not close it; only dismiss does, possibly called
        // from the cancel button listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        cancelButton = dialog.findViewById(R.id.progress_cancle);
        messageTv = dialog.findViewById(R.id.progress_tv);
        progressBar = dialog.findViewById(R.id.progress_pb);
        lottieView = dialog.findViewById(R.id.loading_animation1);

    }

    @Override
    public void dismiss() {
        dialog.dismiss();
        // Clearing all three listener kinds means a later show starts with just the listeners that
        // startLottieAnimation adds.
        lottieView.pauseAnimation();
        lottieView.removeAllAnimatorListeners();
        lottieView.removeAllUpdateListeners();
        lottieView.removeAllLottieOnCompositionLoadedListener();
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void show() {

        // Skipped once the activity is finishing. Any Throwable from showing or starting the
        // animation is logged rather than thrown.
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog.show();
                startLottieAnimation();
            } catch (Throwable t) {
                Logger.errorWithThrowable("BiugoProgressDialog", "Show Dialog Error!", t);
            }
        }
    }

    private void startLottieAnimation() {
        if (lottieView == null) return;

        // Keeps the end and composition listeners from stacking up when show runs again.
        lottieView.removeAllAnimatorListeners();
        lottieView.removeAllLottieOnCompositionLoadedListener();

        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info("LottieView", "onAnimationEnd " + lottieView.getFrame() + " Max: " + lottieView.getMaxFrame());
            }
        });

        lottieView.addAnimatorUpdateListener(this::onLottieAnimationUpdate);
        lottieView.addLottieOnCompositionLoadedListener(LottieProgressDialog::onLottieCompositionLoaded);
        lottieView.setRepeatCount(LottieDrawable.INFINITE);

        // Resets the minimum to 0, undoing the narrowed range left by a previous show.
        lottieView.setMinAndMaxFrame(0, Integer.MAX_VALUE);
        lottieView.playAnimation();
        Logger.debug("LottieView", "playAnimation " + lottieView.getFrame());
    }

    // 播放过第89帧后，只循环播放89帧之后的部分
    private void onLottieAnimationUpdate(ValueAnimator valueAnimator) {
        // The first pass plays from frame 0. Once past frame 89 the minimum becomes 89, so each
        // repeat runs from 89. The getMinFrame check keeps this from being reapplied on every
        // update.
        if (lottieView.getFrame() > 89 && lottieView.getMinFrame() != 89) {
            lottieView.setMinAndMaxFrame(89, Integer.MAX_VALUE);
        }

        Logger.debug("LottieView", "onAnimationUpdate " + lottieView.getFrame());
    }

    private static void onLottieCompositionLoaded(LottieComposition composition) {
        if (composition == null) return;

        Logger.infoFormat("LottieView", "LottieOnCompositionLoaded %s Frame: %s FrameRate:%s",
                composition, composition.getDurationFrames(), composition.getFrameRate());
    }

    @Override
    public BiProgressDialogInterface setOnCancelClickListener(View.OnClickListener listener) {
        // The dialog itself is not cancelable, so closing on this button is left to the listener.
        cancelButton.setOnClickListener(listener);
        return this;
    }

    @Override
    public BiProgressDialogInterface setMessage(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            messageTv.setText(text);
            messageTv.setVisibility(View.VISIBLE);
            message = text;
        }
        return this;
    }

    @Override
    public BiProgressDialogInterface setMessage(int resId) {
        messageTv.setText(resId);
        messageTv.setVisibility(View.VISIBLE);
        // Keeps the resolved string so setProgress uses it as the prefix.
        message = messageTv.getText().toString();
        return this;
    }

    @Override
    public void setProgress(int value) {
        progressBar.setProgress(value);
        // A message of "Loading" and a value of 45 give "Loading45%". The text view's visibility
        // is not changed here.
        messageTv.setText(String.format("%s%d%s", message, value, "%"));
    }
}
