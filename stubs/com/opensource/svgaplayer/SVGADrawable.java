// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): SVGADrawable. It draws the first
// frame of the movie, scaled into its bounds; it does not animate.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    boolean cleared;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared || videoItem.viewBoxWidth <= 0 || videoItem.viewBoxHeight <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / videoItem.viewBoxWidth, getBounds().height() / videoItem.viewBoxHeight);
        for (SVGAVideoEntity.Sprite sprite : videoItem.sprites) {
            Bitmap bitmap = dynamicItem.dynamicImage.get(sprite.imageKey);
            if (bitmap == null) {
                bitmap = videoItem.images.get(sprite.imageKey);
            }
            if (bitmap == null || sprite.alpha <= 0) {
                continue;
            }
            Matrix matrix = new Matrix(sprite.transform);
            RectF layout = sprite.layout;
            matrix.preTranslate(layout.left, layout.top);
            matrix.preScale(layout.width() / bitmap.getWidth(), layout.height() / bitmap.getHeight());
            paint.setAlpha((int) (sprite.alpha * 255));
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.viewBoxWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.viewBoxHeight;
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
