package com.yy.mobile.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span with room on its left and right.
 */
public class CustomImageSpan extends ImageSpan {

    private final float marginLeft;
    private final float marginRight;

    public CustomImageSpan(Drawable drawable, int verticalAlignment, float marginLeft, float marginRight) {
        super(drawable, verticalAlignment);
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) (marginLeft + super.getSize(paint, text, start, end, fm) + marginRight);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x + marginLeft, top, y, bottom, paint);
    }
}
