package com.ixvera.bi.videoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 给子视图画圆角阴影的容器; 设置参数后调用 invalidateShadow() 重新生成阴影
 */
public class VeShadowLayout extends FrameLayout {

    private float dy;
    private float cornerRadius;
    private float shadowRadius;
    private int shadowColor = Color.TRANSPARENT;
    private boolean invalidateShadowOnSizeChanged = true;

    public VeShadowLayout(Context context) {
        this(context, null);
    }

    public VeShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidate) {
        this.invalidateShadowOnSizeChanged = invalidate;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (invalidateShadowOnSizeChanged) {
            invalidateShadow();
        }
    }

    /**
     * 按当前参数重新生成阴影背景, 无阴影色时清除背景
     */
    public void invalidateShadow() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || Color.alpha(shadowColor) == 0) {
            setBackground(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        // An opaque shadow colour would take the transparent paint's alpha, so it is drawn at 0xFE.
        paint.setShadowLayer(shadowRadius, 0, dy,
                Color.alpha(shadowColor) == 0xFF ? (shadowColor & 0xFEFFFFFF) : shadowColor);
        RectF rect = new RectF(shadowRadius, shadowRadius - dy, w - shadowRadius, h - shadowRadius - dy);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }
}
