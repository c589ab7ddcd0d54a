/*
 * Draws a solid anti-aliased triangle that fills the drawable's bounds, with its apex toward the
 * side picked by a direction code from 0 to 3. onBoundsChange rebuilds the outline path from the
 * new bounds, and draw builds it lazily if no bounds change has run yet. The color, alpha and
 * filter setters all write to the one Paint, so getOpacity reads the same state that draw uses.
 */
package com.ixvera.ailove.common.view.tooltip;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.ColorInt;

/**
 * Filled triangle pointing in one of four directions.
 */
public class TriangleDrawable extends ColorDrawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int backgroundColor = Color.TRANSPARENT;
    /**
     * 0 points left, 1 up, 2 right and 3 down; any other value leaves the path empty, so nothing
     * is drawn.
     */
    private final int direction;
    private Path path;

    TriangleDrawable(@ColorInt int color, int direction) {
        super();
        paint.setColor(color);
        this.direction = direction;
    }

    /**
     * Synchronized because both draw and onBoundsChange call it. Each call replaces the whole
     * path, so a resize never keeps old geometry. Apex coordinates use integer halves: a height of
     * 15 puts a left or right apex at y 7.
     */
    private synchronized void buildPath(Rect bounds) {
        path = new Path();

        switch (direction) {
            case 0: {
                // points left
                path.moveTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height() / 2);
                path.lineTo(bounds.width(), 0);
                path.lineTo(bounds.width(), bounds.height());
                break;
            }
            case 2: {
                // points right
                path.moveTo(0, 0);
                path.lineTo(bounds.width(), bounds.height() / 2);
                path.lineTo(0, bounds.height());
                path.lineTo(0, 0);
                break;
            }
            case 1: {
                // points up
                path.moveTo(0, bounds.height());
                path.lineTo(bounds.width() / 2, 0);
                path.lineTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height());
                break;
            }
            case 3: {
                // points down
                path.moveTo(0, 0);
                path.lineTo(bounds.width() / 2, bounds.height());
                path.lineTo(bounds.width(), 0);
                path.lineTo(0, 0);
                break;
            }
        }
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(backgroundColor);

        if (path == null) buildPath(getBounds());

        canvas.drawPath(path, paint);
    }

    @Override
    public int getOpacity() {
        if (paint.getColorFilter() != null) return PixelFormat.TRANSLUCENT;

        // The top byte of an ARGB color is its alpha: 0x80FF0000 >>> 24 gives 128, which matches
        // neither case and falls through to TRANSLUCENT.
        switch (paint.getColor() >>> 24) {
            case 255:
                return PixelFormat.OPAQUE;
            case 0:
                return PixelFormat.TRANSPARENT;
        }
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        buildPath(bounds);
    }

    @Override
    public void setAlpha(int i) {
        // Changes only the alpha byte of the paint color, so getOpacity follows it.
        paint.setAlpha(i);
    }

    @Override
    public void setColor(@ColorInt int color) {
        // Overrides ColorDrawable's color; draw paints only with this Paint, so this is the color
        // that shows.
        paint.setColor(color);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
