/*
 * Circular loading indicator drawn as a translucent white outline circle plus a filled sector for
 * the part of the load still remaining. setProg converts a percent to degrees and requests a
 * redraw from any thread. onDraw paints the sector first and the ring over it.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class VideoLoadProgressBar extends View {
    int max = 100;
    int progress = 0;
    private RectF ringBounds;
    private RectF progressBounds;
    private Paint ringPaint;
    private Paint progressPaint;


    public VideoLoadProgressBar(Context context) {
        this(context,null);
    }

    public VideoLoadProgressBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public VideoLoadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // Both sizes are converted from dp to pixels, and the 50 dp value is used as the far
        // corner of the bounds. Example: density 2 gives 100 px and a 6 px stroke, so the ring
        // bounds are (5, 5, 100, 100) and the progress bounds are (6, 6, 97, 97).
        int ringRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getContext().getResources().getDisplayMetrics());
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getContext().getResources().getDisplayMetrics());
        ringBounds = new RectF(5,5, ringRadius, ringRadius);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAlpha(217);
        int progressRadius = ringRadius-strokeWidth/2;
        progressBounds = new RectF(strokeWidth,strokeWidth,progressRadius,progressRadius);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setAlpha((int) (255*0.75f));
    }

    public void setMax(int max){
        this.max = max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sector starts at progress - 90 and sweeps what is left. At 90° it runs from 0 (the
        // right side) through 270° back to the top, and at 360 it vanishes.
        canvas.drawArc(progressBounds,progress-90,360-progress,true,progressPaint);
        canvas.drawArc(ringBounds,0,360,false,ringPaint);
    }

    public void setProg(int progress) {
        // The percent becomes degrees with integer math and is capped at 360; for example, 25
        // gives 90 and 33 gives 118.
        this.progress = progress*360/100;
        if(this.progress>=360){
            this.progress=360;
        }
        // postInvalidate lets callers on any thread report progress.
        postInvalidate();
    }
}
