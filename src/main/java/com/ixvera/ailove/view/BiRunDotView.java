package com.ixvera.ailove.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate loading indicator: a row of three dots.
 */
public class BiRunDotView extends View {
    private static final int DOT_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BiRunDotView(Context context) {
        this(context, null);
    }

    public BiRunDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) DOT_COUNT;
        float radius = Math.min(cell, getHeight()) / 4f;
        for (int i = 0; i < DOT_COUNT; i++) {
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
