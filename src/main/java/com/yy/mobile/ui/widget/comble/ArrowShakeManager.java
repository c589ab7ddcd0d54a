/*
 * Shows a guide arrow image in the root view and makes it shake up and down in a repeating loop
 * until it is hidden. The constructor adds the arrow invisible at the portrait position.
 * showGuideArrow makes it visible and starts one one-second shake. When that shake ends, its
 * callback posts a message to InnerHandler, which starts the next shake as long as the running
 * flag is still set. setInVisible clears the flags, drops pending messages and cancels the current
 * animator, which breaks the loop. onOrientationChanges swaps between two cached layout params
 * that differ only in bottom margin.
 */
package com.yy.mobile.ui.widget.comble;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Message;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.ResolutionUtils;
import com.vi.utils.SafeDispatchHandler;

import java.lang.ref.WeakReference;

public class ArrowShakeManager {

    private ViewGroup mRootView;
    private Context mContext;

    private RecycleImageView arrowImg;
    private RelativeLayout.LayoutParams layoutParamsPortrait;
    private RelativeLayout.LayoutParams layoutParamsLandscape;

    /**
     * AnimationIsRun decides whether a finished shake schedules another one. AnimationStart stops
     * showGuideArrow from starting a second loop while one is active. Both are set together in
     * showGuideArrow and cleared together in endAnimation.
     */
    private boolean AnimationIsRun = false;
    private boolean AnimationStart = false;

    private InnerHandler handler;

    /**
     * The animator of the current shake, kept so endAnimation can cancel it; startAnimation
     * replaces it every time it runs.
     */
    private ObjectAnimator mShake;

    public ArrowShakeManager(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        arrowImg = new RecycleImageView(context);
        arrowImg.setImageResource(R.drawable.arrow_fcg);
        // The getter builds and caches the portrait params on its first call, so
        // onOrientationChanges later reuses this same instance.
        layoutParamsPortrait = getASMPortraitLayout();
        mRootView.addView(arrowImg, layoutParamsPortrait);
        // The arrow is added now but kept invisible, so it holds its place in the layout until
        // showGuideArrow reveals it.
        arrowImg.setVisibility(View.INVISIBLE);
        handler = new InnerHandler(this);
    }

    /**
     * Each shake gets a fresh animator and listener from shakeAnimator rather than restarting the
     * old one.
     */
    private void startAnimation() {
        ObjectAnimator shake = shakeAnimator(arrowImg);
        mShake = shake;
        shake.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // keep shaking until the arrow is hidden
                if (AnimationIsRun && handler != null) {
                    // The next shake is started through the handler, on a later turn of the
                    // message loop, instead of directly here. The handler holds the manager only
                    // weakly, so if the manager is collected the loop ends.
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        shake.start();
    }

    private void endAnimation() {
        // The cycle already running is cancelled. Its end callback sees the flag is false and
        // stops the loop.
        AnimationIsRun = false;
        AnimationStart = false;
        if (handler != null) {
            // Drops a next-shake message that was posted but not yet handled; without this, the
            // shake would restart after the arrow is hidden.
            handler.removeCallbacksAndMessages(null);
        }
        if (mShake != null) {
            // The flags are cleared before this cancel because cancelling an animator also calls
            // onAnimationEnd, which would otherwise post a new shake.
            mShake.cancel();
            mShake = null;
        }
    }

    /**
     * Both layouts anchor the arrow bottom-right with a 55dp right margin; landscape places it
     * 200dp from the bottom instead of 161dp.
     */
    public void onOrientationChanges(boolean landspace) {
        if (landspace) {
            arrowImg.setLayoutParams(getASMLandscapeLayout());
        } else {
            arrowImg.setLayoutParams(getASMPortraitLayout());
        }
    }

    public void setInVisible() {
        if (arrowImg == null) {
            return;
        }
        // The loop is ended only while it runs; hiding an idle arrow just changes its visibility.
        if (AnimationIsRun) {
            endAnimation();
        }
        arrowImg.setVisibility(View.INVISIBLE);
    }

    public void showGuideArrow() {
        if (arrowImg == null) {
            return;
        }
        if (arrowImg.getVisibility() == View.INVISIBLE || arrowImg.getVisibility() == View.GONE) {
            arrowImg.setVisibility(View.VISIBLE);
        }
        // If a loop is already active, a repeated call only makes the arrow visible and does not
        // start a second animator.
        if (!AnimationStart) {
            AnimationIsRun = true;
            AnimationStart = true;
            startAnimation();
        }

    }

    private RelativeLayout.LayoutParams getASMPortraitLayout() {
        // Margins are converted from dp when the params are first built. For example, at density
        // 2.0 the portrait arrow sits 110px from the right and 322px from the bottom.
        if (layoutParamsPortrait == null) {
            layoutParamsPortrait = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsPortrait.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsPortrait.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsPortrait.rightMargin = (int) ResolutionUtils.convertDpToPixel(55.0f, mContext);
            layoutParamsPortrait.bottomMargin = (int) ResolutionUtils.convertDpToPixel(161.0f, mContext);
        }
        return layoutParamsPortrait;

    }

    private RelativeLayout.LayoutParams getASMLandscapeLayout() {
        if (layoutParamsLandscape == null) {
            layoutParamsLandscape = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsLandscape.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsLandscape.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsLandscape.rightMargin = (int) ResolutionUtils.convertDpToPixel(55.0f, mContext);
            layoutParamsLandscape.bottomMargin = (int) ResolutionUtils.convertDpToPixel(200.0f, mContext);
        }
        return layoutParamsLandscape;

    }

    /**
     * One shake lasts 1000 ms and moves translationY through 0, +d, -d, +d, -d, +d, -d, 0, where d
     * is 5dp in pixels. The swings fall at fractions 0.1 to 0.9, spaced 0.16 apart, so at density
     * 3.0 the arrow swings 15px up and down about every 160 ms and ends back at rest.
     */
    private ObjectAnimator shakeAnimator(View shakeTarget) {
        int shakeLength = (int) ResolutionUtils.convertDpToPixel(5, mContext);

        Property<View, Float> SHAKE_TRANSLATION_Y = View.TRANSLATION_Y;
        Keyframe[] keyframes = new Keyframe[8];

        keyframes[0] = Keyframe.ofFloat(0, 0f);
        keyframes[1] = Keyframe.ofFloat(0.1f, shakeLength);
        keyframes[2] = Keyframe.ofFloat(0.26f, -shakeLength);
        keyframes[3] = Keyframe.ofFloat(0.42f, shakeLength);
        keyframes[4] = Keyframe.ofFloat(0.58f, -shakeLength);
        keyframes[5] = Keyframe.ofFloat(0.74f, shakeLength);
        keyframes[6] = Keyframe.ofFloat(0.9f, -shakeLength);
        keyframes[7] = Keyframe.ofFloat(1, 0);

        PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe(SHAKE_TRANSLATION_Y, keyframes);

        return ObjectAnimator.ofPropertyValuesHolder(shakeTarget, translationY).setDuration(1000);
    }

    static class InnerHandler extends SafeDispatchHandler {
        WeakReference<ArrowShakeManager> wr;

        public InnerHandler(ArrowShakeManager manager) {
            this.wr = new WeakReference<ArrowShakeManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {

            // Any message starts a new shake, whatever its what value; nothing happens once the
            // manager has been collected.
            if (wr != null) {
                ArrowShakeManager manager = wr.get();
                if (manager != null) {
                    manager.startAnimation();
                }
            }
        }
    }
}
