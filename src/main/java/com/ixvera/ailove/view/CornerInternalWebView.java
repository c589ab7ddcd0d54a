/*
 * Clips a web view's drawing to a rectangle with separately rounded corners. The four radii come
 * from layout attributes in init, or later from setCornerRadii, and are kept as x/y pairs in
 * cornerRadii. onMeasure records the measured size, and onDraw builds a rounded-rectangle path
 * from that size and the current scroll offset, then clips the canvas with it before the web
 * content draws.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixvera.ailove.R;

public class CornerInternalWebView extends BiWebView {
    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;
    /**
     * Eight values, an x and a y radius per corner, clockwise from top-left, which is the order
     * Path.addRoundRect expects. They start at zero because the radius fields are still 0 when
     * this array is built, and setCornerRadii overwrites them.
     */
    private float[] cornerRadii = new float[] {
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
    };
    private Path mPath = new Path();
    private RectF mRect = new RectF();

    private int width;
    private int height;
    private int scrollX;
    private int scrollY;

    public CornerInternalWebView(Context context) {
        super(context);
        init(context, null);
    }

    public CornerInternalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CornerInternalWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // Draws through a software layer, because path clipping on a hardware-accelerated canvas
        // is not supported on older Android versions and the clip in onDraw would otherwise not
        // apply there.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray tia = context.obtainStyledAttributes(attrs, R.styleable.CornerInternalWebView);
        // The styleable entries are read by index rather than by name, so these four indexes must
        // match the attribute order of the CornerInternalWebView styleable. A missing attribute
        // gives a radius of 0, which is a square corner.
        topLeftRadius = tia.getDimension(2, 0);
        topRightRadius = tia.getDimension(3, 0);
        bottomLeftRadius = tia.getDimension(0, 0);
        bottomRightRadius = tia.getDimension(1, 0);
        tia.recycle();
        setCornerRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
    }


    /**
     * @param topLeftRadius     eg: 50.0f,设置左上角的圆角半径
     * @param topRightRadius    eg: 50.0f,设置右上角的圆角半径
     * @param bottomRightRadius eg: 50.0f,设置右下角的圆角半径
     * @param bottomLeftRadius  eg: 50.0f,设置左下角的圆角半径
     */
    public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        // Each corner gets the same x and y radius, so every corner is a circular arc. New values
        // take effect the next time onDraw runs.
        cornerRadii[0] = topLeftRadius;
        cornerRadii[1] = topLeftRadius;
        cornerRadii[2] = topRightRadius;
        cornerRadii[3] = topRightRadius;
        cornerRadii[4] = bottomRightRadius;
        cornerRadii[5] = bottomRightRadius;
        cornerRadii[6] = bottomLeftRadius;
        cornerRadii[7] = bottomLeftRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        mPath.reset();

        // The clip rectangle is placed in content coordinates at the scroll offset so that it
        // covers the visible area. With scrollY 300 and height 800, it spans 300 to 1100.
        scrollX = getScrollX();
        scrollY = getScrollY();
        //设置矩形区域
        mRect.left = scrollX;
        mRect.top = scrollY;//此处纵向支持网页滚动后裁切
        mRect.right = width + scrollX;
        mRect.bottom = height + scrollY;//此处纵向支持网页滚动后裁切
        mPath.addRoundRect(mRect, cornerRadii, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // width and height stay 0 until the first measure pass, so an onDraw before then clips to
        // an empty rectangle.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

}
