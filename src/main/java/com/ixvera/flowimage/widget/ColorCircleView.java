/*
 * A custom View that draws a filled circle in a chosen color, centred in its bounds with a radius
 * of half its smaller side, and optionally a border ring. Each of the three setters stores its
 * value, rebuilds both paints from the current fields with initPaints, and requests a redraw, so
 * the paints always follow the fields.
 */
package com.ixvera.flowimage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 用以显示颜色的圆圈
 *
 */
public class ColorCircleView extends View {
    /**
     * 圆圈的颜色
     */
    private int color = Color.WHITE;
    /**
     * 圆圈边框的粗细
     */
    private int borderWidth = 0;
    /**
     * 圆圈边框的颜色
     */
    private int borderColor = Color.TRANSPARENT;
    private Paint fillPaint;
    private Paint borderPaint;

    public ColorCircleView(Context context) {
        super(context);
        init(context);
    }

    public ColorCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initPaints();
    }

    /**
     * Creates new Paint objects on every call instead of updating the old ones; the border paint
     * is built even when its width is 0.
     */
    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses integer division: a view 101 wide and 60 tall gets centre (50, 30) and radius 30.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.min(getWidth(), getHeight()) / 2, fillPaint);
        // The ring is drawn only for a positive width, on top of the fill.
        if (borderWidth > 0) {
            // The radius is reduced by half the stroke so the border stays inside the view. A view
            // whose smaller side is 100 px with a 4 px border gets radius 48, and the stroke spans 46 to 50.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.min(getWidth(), getHeight()) / 2 - borderWidth / 2f, borderPaint);
        }
    }

    /**
     * 设置颜色圈边界的颜色
     *
     * @param borderColor 颜色值
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        // Rebuilding the paints is what makes the new value take effect, since onDraw reads only
        // the paints.
        initPaints();
        invalidate();

    }

    /**
     * 设置颜色圈边界的宽度
     *
     * @param borderWidth 宽度
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        initPaints();
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        initPaints();
        invalidate();
    }
}
