/*
 * Overlay that shows a guide image sliding side to side and hides itself on the first touch. The
 * animator is built once in the constructor; window attach and detach start and cancel it, and a
 * touch cancels it and drops it, so it cannot be started again afterwards.
 */
package com.vi.minivideo.main.camera.record;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.vi.minivideo.main.R;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

public class FilterGuideView extends RelativeLayout {
    private ObjectAnimator mAnimator;

    private ImageView guideImage;

    public FilterGuideView(Context context) {
        this(context, null);
    }

    public FilterGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the returned view is this view.
        View view = LayoutInflater.from(context).inflate(R.layout.filter_guide_view_layout, this, true);
        bindViews(view);
    }

    private void bindViews(View view){
        guideImage = view.findViewById(R.id.filter_guide_iv);
        startAnimation(guideImage);
    }

    /**
     * Slides the image along X from -20 dp to +40 dp and back to -20 dp, 2000 ms per cycle. It
     * repeats without end until onTouchEvent cancels it; detaching from the window pauses it and
     * attaching again restarts it.
     */
    @SuppressLint("WrongConstant")
    private void startAnimation(View button) {
        //ofFloat初始化时 把需要做动画的对象给传进去
        mAnimator = ObjectAnimator.ofFloat(button, "translationX", -ResolutionUtils.convertDpToPixel(20, getContext()),
                ResolutionUtils.convertDpToPixel(40, getContext()), -ResolutionUtils.convertDpToPixel(20, getContext()));
        //setDuration 动画的执行时长
        mAnimator.setDuration(2000);
        //无限循环
        mAnimator.setRepeatCount(Animation.INFINITE);
        mAnimator.setRepeatMode(Animation.INFINITE);
        //开始执行动画
        mAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check avoids a second start when the view is attached right after
        // construction, while the animator is already running.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // Cancel keeps the animator object, so onAttachedToWindow can start it again from the
            // beginning.
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so child views get touches first; onTouchEvent runs only for touches
        // they do not consume.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MLog.info("FilterGuideView", "onTouchEvent ");
        // Hides the guide on any touch event that reaches here, not only on a tap.
        setVisibility(View.GONE);
        if(mAnimator != null && mAnimator.isRunning()){
            // 停止动画
            mAnimator.cancel();
            // Once this is null, the attach and detach callbacks skip the animator, so the
            // animation never restarts.
            mAnimator = null;
        }
        return super.onTouchEvent(event);
    }
}
