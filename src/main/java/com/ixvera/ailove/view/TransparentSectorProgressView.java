/*
 * Pie-style progress view that draws the part of a disc not yet covered by progress as a filled
 * sector, in a color read from attributes. The constructor reads the color and the initial
 * percent, and initPaint turns the percent into angles. onSizeChanged fits the drawing bounds
 * inside the padding, and onDraw paints the sector. setPercent posts the angle update to the UI
 * thread and redraws.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixvera.ailove.R;

public class TransparentSectorProgressView extends View {

    private Paint paint;
    private int arcColor;
    private int percent;
    private float startAngle;
    private float sweepAngle;
    private RectF bounds;

    public TransparentSectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load attributes
        final TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.Tspv, 0, 0);

        try {
            // Attributes are read by index in the Tspv styleable array: index 0 is the color and
            // index 1 is the starting percent, which defaults to 0.
            arcColor = array.getColor(0, 0x60000000);
            percent = array.getInteger(1, 0);
        } finally {
            array.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(arcColor);
        updateAngles(3.6f * percent);
    }

    /**
     * 刷新进度
     */
    private void refreshLayout() {
        invalidate();
        requestLayout();
    }

    /**
     * Angles are canvas degrees, where 270 is the top. Example: 10 % gives 36°, so the start is
     * 306 and the sweep 324; 25 % gives 90°, a start of 360 wrapped to 0 and a sweep of 270; 0 %
     * draws the full disc and 100 % gives a zero sweep. The sector always runs clockwise from the
     * progress point back to the top.
     */
    private void updateAngles(float startAngle) {
        this.startAngle = startAngle+270f;
        if (this.startAngle >= 360) {
            this.startAngle = this.startAngle -360;
            this.sweepAngle = 270 - this.startAngle;
        } else {
            this.sweepAngle = 360 - startAngle;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制扇形
        canvas.drawArc(bounds,
                startAngle, sweepAngle, true, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float horizontalPadding = getPaddingLeft() + getPaddingRight();
        float verticalPadding = getPaddingBottom() + getPaddingTop();
        float cx = getPaddingLeft();
        float cy = getPaddingTop();
        // right and bottom work out to w minus the right padding and h minus the bottom padding,
        // so the disc fills the content area; a non-square area gives an oval.
        float right = getPaddingLeft() + (w - horizontalPadding);
        float bottom = getPaddingTop() + (h - verticalPadding);
        bounds = new RectF(cx, cy, right, bottom);
    }

    /**
     * 设置进度
     *
     * @param percent 0~100
     */
    public void setPercent(int percent) {
        // The angle is computed on the calling thread and the update is posted, so the view can be
        // fed from a background thread; the expected range is 0 to 100.
        final float angle = percent*3.6f;
        post(new Runnable() {
            @Override
            public void run() {
                updateAngles(angle);
                refreshLayout();
            }
        });
    }
}
