package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler of ten units from min to max; dragging along it picks a value, reported while
 * sliding and once more when the finger lifts.
 */
public class CustomUnitRulerView extends View {

    public interface Callback {
        void onInit(int value);

        void onSlide(int value);

        void onCompleted(int value);
    }

    private static final int UNITS = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min;
    private int max;
    private int value;
    private Callback callback;

    public CustomUnitRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        setMinimumHeight((int) (getResources().getDisplayMetrics().density * 48));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Starts at max; onInit reports it once the ruler is laid out. */
    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        value = max;
        invalidate();
        if (getWidth() > 0 && callback != null) {
            callback.onInit(value);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (callback != null) {
            callback.onInit(value);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float ratio = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
        value = min + Math.round((max - min) * ratio);
        invalidate();
        if (callback != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                callback.onCompleted(value);
            } else {
                callback.onSlide(value);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.GRAY);
        for (int i = 0; i <= UNITS; i++) {
            float x = w * i / (float) UNITS;
            canvas.drawLine(x, h, x, i % 5 == 0 ? h / 3f : h * 2 / 3f, paint);
        }
        if (max > min) {
            float x = w * (value - min) / (float) (max - min);
            paint.setColor(Color.RED);
            canvas.drawLine(x, 0, x, h, paint);
        }
    }
}
