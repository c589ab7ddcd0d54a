/*
 * A progress bar that draws a text label over its bar, right-aligned with a 20 pixel inset and
 * centered vertically. The text size, color and content are held in one shared Paint and string
 * that the setters change.
 */
package com.yy.mobile.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
    Rect rect = new Rect();
    private Paint mPaint;
    /**
     * Starts empty so the first draw measures and draws nothing visible.
     */
    private String text = "";

    public TextProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(21)
    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are relative to the baseline, so the text's top is negative and centerY is
        // usually negative.
        this.mPaint.getTextBounds(this.text, 0, this.text.length(), this.rect);
        // Example: with a height of 40 and bounds from -12 to 0, centerY is -6 and the baseline
        // lands at 26, so the text spans 14 to 26 around the middle.
        canvas.drawText(this.text, getWidth() - this.rect.width() - 20, (getHeight() / 2) - this.rect.centerY(), this.mPaint);
    }

    /**
     * The setters here do not invalidate, so a change shows only on the next redraw of the bar.
     */
    public void setTextSize(int size) {
        this.mPaint.setTextSize(size);
    }

    public void setTextColor(int textColor) {
        this.mPaint.setColor(textColor);
    }

    public void setText(String text) {
        this.text = text;
    }
}
