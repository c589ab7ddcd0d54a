/*
 * Shows a non-cancelable dialog with a message and an image, sized to 40% of screen width.
 * setImageResource either keeps a frame animation, which show starts looping and dismiss stops and
 * clears, or hands other drawables to Glide. The click listener and content view are reached
 * through the static accessors at the end.
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvera.ailove.R;

public class SimpleProgressDialog implements BiDialogInterface {

    private Dialog dialog;
    private Activity activity;
    private TextView messageView;
    private ImageView progressImage;
    private View contentView;
    private View.OnClickListener clickListener;
    private Handler handler;

    private AnimationDrawable frameAnimation;

    public SimpleProgressDialog(Activity activity) {
        // Same default text that the two-argument constructor falls back to for null or empty
        // messages.
        this(activity, "卖命加载中..");
    }

    public SimpleProgressDialog(Activity activity, String message) {
        dialog = new Dialog(activity, R.style.bi_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.simple_progress_dialog_layout);
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // For example, a screen 1080 px wide gives 432.
        lp.width = (int) (dm.widthPixels * 0.4);   //宽度
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        messageView = dialog.findViewById(R.id.progress_tv);
        progressImage = dialog.findViewById(R.id.progress_iv);

        messageView.setText(TextUtils.isEmpty(message) ? "卖命加载中.." : message);
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
        // This also clears the image, so showing again displays nothing until setImageResource is
        // called again.
        stopFrameAnimation();
        // Pending handler work is dropped only if a handler was set.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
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

    @Override
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
            startFrameAnimation();
        }
    }

    private void startFrameAnimation() {
        if (frameAnimation != null) {
            frameAnimation.start();
            // Turning off one-shot keeps the frames looping until stopFrameAnimation runs.
            frameAnimation.setOneShot(false);
        }
    }

    private void stopFrameAnimation() {
        if (frameAnimation != null) {
            frameAnimation.stop();
            frameAnimation = null;
        }

        progressImage.setImageDrawable(null);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        if (progressImage != null) {
            progressImage.setScaleType(scaleType);
        }
    }

    public void setImageSize(int width, int height) {
        if (progressImage != null) {
            // The cast needs the image's parent to be a RelativeLayout; otherwise it throws.
            RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) progressImage.getLayoutParams();
            if (fl != null) {
                // Sizes are given in dp and truncated, so 48 at density 2.75 gives 132.
                fl.width = (int) (width * activity.getResources().getDisplayMetrics().density);
                fl.height = (int) (height * activity.getResources().getDisplayMetrics().density);

                progressImage.setLayoutParams(fl);
            }
        }
    }

    public SimpleProgressDialog setImageResource(int id) {
        // Loaded only to test its type. For a frame animation the image view's own drawable is
        // kept, so starting it animates what is shown.
        Drawable drawable = activity.getResources().getDrawable(id);
        if (drawable instanceof AnimationDrawable) {
            progressImage.setImageResource(id);
            frameAnimation = (AnimationDrawable) progressImage.getDrawable();
        } else {
            // Glide loads all other drawables; frameAnimation is not touched on this path.
            Glide.with(activity).load(id).into(progressImage);
        }
        return this;
    }

    public SimpleProgressDialog setMessage(CharSequence text) {
        // Empty text is ignored, which keeps the current message.
        if (!TextUtils.isEmpty(text)) {
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }


    // Read by DismissClickRunnable.
    static View.OnClickListener getClickListener(SimpleProgressDialog dialog) {
        return dialog.clickListener;
    }

    static View getContentView(SimpleProgressDialog dialog) {
        return dialog.contentView;
    }
}
