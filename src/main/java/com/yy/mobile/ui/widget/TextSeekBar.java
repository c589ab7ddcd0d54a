/*
 * A seek bar that draws a text label over its track, right-aligned with a 24dp inset and centered
 * vertically, in the same way as the text progress bar. Touch handling is replaced: the bar takes
 * every touch event and turns a press into a click instead of moving the thumb.
 */
package com.yy.mobile.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.yy.mobile.ui.utils.DensityUtil;

public class TextSeekBar extends SeekBar {
    Rect rect = new Rect();
    int padding;
    private Paint mPaint;
    private String text = "";

    public TextSeekBar(Context context) {
        super(context);
        initPaint();
    }

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TextSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(21)
    public TextSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        // The 24dp inset is turned into pixels once, using the density at construction.
        this.padding = DensityUtil.dip2px(getContext(), 24.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips measuring and drawing when there is no text; the Paint check covers a draw before
        // the paint exists.
        if (this.text == null || this.text.length() <= 0 || this.mPaint == null) {
            return;
        }
        this.mPaint.getTextBounds(this.text, 0, this.text.length(), this.rect);
        // The baseline is the view's middle minus the bounds' center, which centers the glyphs
        // vertically around the middle of the view.
        canvas.drawText(this.text, (getWidth() - this.rect.width()) - this.padding, (getHeight() / 2) - this.rect.centerY(), this.mPaint);
    }

    public void setTextSize(int size) {
        this.mPaint.setTextSize(size);
    }

    public void setTextColor(int textColor) {
        this.mPaint.setColor(textColor);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN, so a click fires on press, not release; super.onTouchEvent is
        // never called, so touches do not drag the thumb or change progress.
        if (event.getAction() == 0) {
            performClick();
        }
        return true;
    }
}
