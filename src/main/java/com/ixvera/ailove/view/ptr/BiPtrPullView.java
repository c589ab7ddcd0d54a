package com.ixvera.ailove.view.ptr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Draws a PullStretchDrawable and feeds it the pull offset and percent from the indicator.
 */
public class BiPtrPullView extends View implements PtrUIHandler {

    private PullStretchDrawable stretchDrawable;

    public BiPtrPullView(Context context) {
        this(context, null);
    }

    public BiPtrPullView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiPtrPullView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        stretchDrawable = new PullStretchDrawable(getContext(), this);
        stretchDrawable.setCallback(this);
    }

    /**
     * A pull past the drawable's body starts the refresh.
     */
    public void setUp(BiPtrFrameLayout layout) {
        layout.setOffsetToRefresh(stretchDrawable.getBodyHeight());
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (drawable == stretchDrawable) invalidate();
        else super.invalidateDrawable(drawable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int innerLeft = getPaddingLeft(), innerTop = getPaddingTop();
        stretchDrawable.setBounds(innerLeft, innerTop, right + innerLeft - left, bottom + innerTop - top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(stretchDrawable.getBodyHeight() + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        stretchDrawable.draw(canvas);
    }

    @Override
    public void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        stretchDrawable.resetProgress();
    }

    @Override
    public void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        stretchDrawable.start();
    }

    @Override
    public void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        stretchDrawable.stop();
    }

    @Override
    public void onUIPositionChange(in.srain.cube.views.ptr.PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        stretchDrawable.setProgress(ptrIndicator.getCurrentPercent());
        stretchDrawable.setOffset(ptrIndicator.getCurrentPosY());
        invalidate();
    }
}
