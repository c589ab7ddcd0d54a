/*
 * Non-cancellable progress dialog for making a short video; it wraps a Dialog and exposes it
 * through BiDialogInterface. The constructor builds and sizes the dialog and caches its child
 * views. show starts a looping frame animation, and setProgress moves that animated image along
 * the progress bar. dismiss drops any pending position update and stops the animation. The
 * progress label is the last message set, followed by the percentage.
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;

/**短视频制作对话框
 */
public class VideoMakeDialog implements BiDialogInterface {

    private Dialog dialog;
    /**
     * Prefix for the progress label; setMessage replaces it only with non-empty text.
     */
    private CharSequence message = "卖命生成中......";
    private TextView progressText;
    private TextView tipsText;
    private Activity activity;
    private AnimationDrawable animation;
    private ProgressBar progressBar;
    private ImageView animImage;
    private View cancelView;
    /**
     * The pending position update, kept so that a newer setProgress call or dismiss can remove it
     * before it runs.
     */
    private Runnable marginUpdate;

    /** 构造函数
     * @param activity activity
     */
    public VideoMakeDialog(Activity activity) {
        // An empty tips string leaves the tips text as the layout defines it.
        this(activity, "");
    }

    private void startAnimation() {
        // stopAnimation clears this field, so each show after a dismiss reloads the drawable from
        // the resource.
        if(null == animation) {
            animImage.setImageResource(R.drawable.video_make_anim);
            animation = (AnimationDrawable) animImage.getDrawable();
        }
        animation.start();
        // Not one-shot, so the frames loop until stopAnimation runs.
        animation.setOneShot(false);
    }

    private void stopAnimation() {
        if(null != animation) {
            animation.stop();
            animation = null;
        }
        animImage.setImageDrawable(null);
    }

    /** 设置提示信息
     * @param message 提示信息
     * @return this
     */
    public VideoMakeDialog setMessage(CharSequence message) {
        if(!TextUtils.isEmpty(message)) {
            progressText.setText(message);
            progressText.setVisibility(View.VISIBLE);
            this.message = message;
        }
        return this;
    }

    @Override
    public void dismiss() {
        progressBar.removeCallbacks(marginUpdate);
        dialog.dismiss();
        stopAnimation();
    }

    /** 设置当前进度
     * @param progress 0-100
     */
    public void setProgress(final int progress) {
        progressBar.setProgress(progress);
        // For example, the message "Working" with progress 40 gives "Working40%".
        progressText.setText(String.format("%s%d%s", message, progress, "%"));
        // An unmeasured bar has width 0, which would pin the image at margin 0, so the update is
        // posted via the bar to run later instead. Any earlier pending update is removed first, so
        // only the latest progress is applied.
        if(progressBar.getMeasuredWidth() == 0) {
            progressBar.removeCallbacks(marginUpdate);
            marginUpdate = new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animImage.getLayoutParams();
                    // The left margin is the same fraction of the bar width as progress is of 100;
                    // for example, a 600px bar at 25 gives 600 * 25 / 100 = 150px. Multiplying
                    // before dividing keeps integer division from rounding small progress values
                    // down to 0.
                    params.leftMargin = progressBar.getMeasuredWidth() * progress / 100;
                    animImage.setLayoutParams(params);
                }
            };
            progressBar.post(marginUpdate);
        }
        else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animImage.getLayoutParams();
            params.leftMargin = progressBar.getMeasuredWidth() * progress / 100;
            animImage.setLayoutParams(params);
        }
    }

    @Override
    public void show() {
        // Nothing is shown once the activity is finishing, and the animation starts only after the
        // dialog is shown.
        if(null != activity && !activity.isFinishing()) {
            dialog.show();
            startAnimation();
        }
    }

    /** 构造函数
     * @param activity activity
     * @param tips 提示语
     */
    public VideoMakeDialog(Activity activity, String tips) {
        dialog = new Dialog(activity, R.style.bi_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.bi_progress_dialog_layout);
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isLandScape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Width comes from the dialog window's display: 50% in landscape and 80% in portrait. For
        // example, a 1080px portrait display gives 864px.
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (outMetrics.widthPixels * (isLandScape ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(params);
        // Neither the back key nor an outside tap closes the dialog, so it closes only through
        // dismiss, for example from the listener given to setCancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        cancelView = dialog.findViewById(R.id.progress_cancle);
        progressText = dialog.findViewById(R.id.progress_tv);
        progressBar = dialog.findViewById(R.id.progress_pb);
        animImage = dialog.findViewById(R.id.video_make_anim_iv);
        tipsText = dialog.findViewById(R.id.tips_tv);
        if(!TextUtils.isEmpty(tips)) {
            tipsText.setText(tips);
        }
    }

    /** 设置取消监听器
     * @param cancelListener 监听器
     * @return this
     */
    public VideoMakeDialog setCancelListener(View.OnClickListener cancelListener) {
        cancelView.setOnClickListener(cancelListener);
        return this;
    }

    /** 设置提示语的可见性
     * @param visibility 可见性
     */
    public void setTipsVisibility(int visibility) {
        tipsText.setVisibility(visibility);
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
