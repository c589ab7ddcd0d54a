/*
 * A scalable image view that draws a transparency pattern behind the image, only under the area
 * the image covers, so transparent pixels show the pattern. The pattern is drawn once into a
 * view-sized bitmap from a drawable resource. It is created lazily at the first draw and rebuilt
 * on size changes once it exists. Each draw maps the drawable's bounds through the current image
 * matrix and copies the matching piece of the pattern before the image is drawn.
 */
package com.ixvera.ailove.biz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvera.ailove.R;

public class TransparentBgScaleImageView extends ScaleImageView {

    private Paint paint;
    private Bitmap background = null;
    private Rect srcRect = new Rect(),dstRect = new Rect();

    public TransparentBgScaleImageView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * With no size yet, background stays null and onDraw draws nothing.
     */
    private void createBackground(){
        if (getWidth() > 0 && getHeight() > 0) {
            background = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Drawable transparent = ContextCompat.getDrawable(getContext(), R.drawable.bitmap_transparent);
            transparent.setBounds(0,0,background.getWidth(),background.getHeight());
            transparent.draw(new Canvas(background));
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Returning here also skips the image view's own drawing.
        if (drawable == null) {
            return;
        }
        if (background == null) {
            createBackground();
        }
        if (background == null) {
            return;
        }
        // Example: a 100x100 drawable scaled by 2 and moved by (10, 20) maps to the rectangle (10,
        // 20, 210, 220).
        float [] dst = new float[]{0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight()};
        super.getImageMatrix().mapPoints(dst);
        dstRect.set((int)dst[0],(int)dst[1],(int)dst[2],(int)dst[3]);
        // The same rectangle is used for source and destination, so the pattern is not stretched
        // as the image zooms.
        canvas.drawBitmap(background,dstRect,dstRect,paint);
        // The image is drawn after the pattern so it sits on top.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only an existing background is rebuilt; the first one is left to onDraw.
        if (background != null) {
            createBackground();
        }
    }

    public TransparentBgScaleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TransparentBgScaleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
}
