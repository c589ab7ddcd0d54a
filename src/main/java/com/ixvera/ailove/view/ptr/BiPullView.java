/*
 * View that hosts a PullHeadDrawable and feeds it the pull state. Position callbacks pass the
 * indicator's current Y offset and percent to the drawable and trigger a redraw. Refresh
 * completion and reset zero its progress. The view's height is fixed to the drawable's head size
 * plus vertical padding.
 */
package com.ixvera.ailove.view.ptr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class BiPullView extends View implements PtrUIHandler {

    private PullHeadDrawable headDrawable;

    public BiPullView(Context context) {
        this(context, null);
    }

    public BiPullView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiPullView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawable();
    }

    private void initDrawable() {
        headDrawable = new PullHeadDrawable(getContext(), this);
        headDrawable.setCallback(this);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // The drawable is neither a background nor a foreground, so View's default handling would
        // not recognize it. This routes its invalidateSelf calls, such as the one from setOffsetY,
        // into a redraw of this view.
        if (drawable == headDrawable) invalidate();
        else super.invalidateDrawable(drawable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int innerLeft = getPaddingLeft(), innerTop = getPaddingTop();
        // Bounds start at the padding origin and keep the view's full width and height.
        headDrawable.setBounds(innerLeft, innerTop, right + innerLeft - left, bottom + innerTop - top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height is forced to exactly the head size plus padding,
        // whatever the parent asks.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(headDrawable.getHeadSize() + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        headDrawable.draw(canvas);
    }

    @Override
    public void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        headDrawable.start();
    }

    @Override
    public void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        headDrawable.stop();
    }

    @Override
    public void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        headDrawable.resetProgress();
    }

    @Override
    public void onUIPositionChange(in.srain.cube.views.ptr.PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        float percent = ptrIndicator.getCurrentPercent();
        headDrawable.setOffsetY(ptrIndicator.getCurrentPosY());
        headDrawable.setProgress(percent);
        // setProgress does not invalidate on its own, so this call makes the new progress visible.
        invalidate();
    }
}
