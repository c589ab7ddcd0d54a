package com.vi.baseui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max. The listener hears the
 * swept angle, 0 to 360, on each change.
 */
public class ArcProgressView extends View {

    public interface SweepAngleListener {
        void onSweep(float angle);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long max = 100;
    private long progress;
    private SweepAngleListener sweepAngleListener;

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        if (sweepAngleListener != null) {
            sweepAngleListener.onSweep(getSweepAngle());
        }
        invalidate();
    }

    public void setSweepAngleListener(SweepAngleListener listener) {
        this.sweepAngleListener = listener;
    }

    /** 360 times progress / max; 0 while max is not positive. */
    public float getSweepAngle() {
        return max <= 0 ? 0 : 360f * progress / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, -90, getSweepAngle(), false, paint);
    }
}
