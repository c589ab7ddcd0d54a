/* Stand-in for uCrop (com.yalantis:ucrop, not served): the crop frame drawn over the image. It
 * keeps the largest rectangle of the target aspect ratio centred in the padded view and tells its
 * listener when that rectangle changes. */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Region;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;

public class OverlayView extends View {
    private final RectF mCropViewRect = new RectF();
    private float mTargetAspectRatio;
    private int mDimmedColor = 0x8c000000;
    private OverlayViewChangeListener mCallback;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
    }

    protected void processStyledAttributes(TypedArray a) {
    }

    public RectF getCropViewRect() {
        return mCropViewRect;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener callback) {
        mCallback = callback;
    }

    public void setDimmedColor(int dimmedColor) {
        mDimmedColor = dimmedColor;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        if (getWidth() > 0) {
            setupCropBounds();
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            setupCropBounds();
        }
    }

    public void setupCropBounds() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : width / Math.max(height, 1);
        float w = Math.min(width, height * ratio);
        float h = w / ratio;
        float l = getPaddingLeft() + (width - w) / 2;
        float t = getPaddingTop() + (height - h) / 2;
        mCropViewRect.set(l, t, l + w, t + h);
        if (mCallback != null) {
            mCallback.onCropRectUpdated(mCropViewRect);
        }
    }

    protected void drawDimmedLayer(Canvas canvas) {
        canvas.save();
        canvas.clipRect(mCropViewRect, Region.Op.DIFFERENCE);
        canvas.drawColor(mDimmedColor);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDimmedLayer(canvas);
    }
}
