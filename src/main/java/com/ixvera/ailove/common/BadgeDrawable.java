/*
 * Paints a red rounded-rectangle badge with white text centred in it, positioned above the canvas
 * origin from the package-visible left, bottomOffset, width and height fields; bounds is reused on
 * every draw so no rect is allocated per frame.
 */
package com.ixvera.ailove.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.ixvera.ailove.utils.DensityUtil3;

public class BadgeDrawable extends Drawable {
    RectF bounds = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int left;
    int bottomOffset;
    int width, height;
    private String text = "";

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(0xFFFF6464);
        // The rect ends at y = -bottomOffset; e.g. left 4, bottomOffset 10, height 20 gives top
        // -26 and bottom -10.
        bounds.set(left, -bottomOffset-height + left, left + width, -bottomOffset);
        canvas.drawRoundRect(bounds, DensityUtil3.dpToPx(3), DensityUtil3.dpToPx(3), paint);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Puts the text's vertical midpoint on the rect's centre; the baseline is then nudged 2px
        // up.
        float top = bounds.centerY() - (metrics.bottom - metrics.top) / 2- metrics.top ;
        int baseline = (int) top - 2;
        paint.setColor(0xFFFEFEFE);
        canvas.drawText(text, bounds.centerX(), baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
