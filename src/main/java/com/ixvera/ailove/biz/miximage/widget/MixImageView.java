package com.ixvera.ailove.biz.miximage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers laid over the picture of the sticker mix. A sticker is dragged with one finger,
 * inside the displayed picture; drawImages paints the stickers onto the picture's own bitmap.
 */
public class MixImageView extends SurfaceView implements SurfaceHolder.Callback {

    private static class Sticker {
        Bitmap bitmap;
        float centerX, centerY;
        int width, height;
        float rotation;
        int offset;
        boolean resilient;
        boolean selected;

        RectF rect() {
            return new RectF(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f);
        }
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean editable = true;
    private boolean zoomRefer;
    private float scale = 1f;
    private Sticker dragging;
    private float lastX, lastY;

    public MixImageView(Context context) {
        this(context, null);
    }

    public MixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    /** True when the picture fills the width, so the empty band is above and below it. */
    public void setZoomRefer(boolean zoomRefer) {
        this.zoomRefer = zoomRefer;
    }

    public boolean getZoomRefer() {
        return zoomRefer;
    }

    /** The scale from the picture's pixels to the screen. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void clearDrawables() {
        stickers.clear();
        redraw();
    }

    public void deselectAll() {
        for (Sticker sticker : stickers) {
            sticker.selected = false;
        }
        redraw();
    }

    public void addFileDrawable(String path, int centerX, int centerY, int width, int height, float rotation, int offset, boolean resilient) {
        addSticker(BitmapFactory.decodeFile(path), centerX, centerY, width, height, rotation, offset, resilient);
    }

    public void addResDrawable(int resId, int centerX, int centerY, int width, int height, float rotation, int offset, boolean resilient) {
        addSticker(BitmapFactory.decodeResource(getResources(), resId), centerX, centerY, width, height, rotation, offset, resilient);
    }

    private void addSticker(Bitmap bitmap, int centerX, int centerY, int width, int height, float rotation, int offset, boolean resilient) {
        if (bitmap == null) {
            return;
        }
        for (Sticker sticker : stickers) {
            sticker.selected = false;
        }
        Sticker sticker = new Sticker();
        sticker.bitmap = bitmap;
        sticker.centerX = centerX;
        sticker.centerY = centerY;
        sticker.width = width;
        sticker.height = height;
        sticker.rotation = rotation;
        sticker.offset = offset;
        sticker.resilient = resilient;
        sticker.selected = true;
        stickers.add(sticker);
        redraw();
    }

    /** Paints the stickers onto a canvas of the picture; invertMatrix maps this view onto the picture. */
    public void drawImages(Canvas canvas, Matrix invertMatrix) {
        canvas.save();
        canvas.concat(invertMatrix);
        for (Sticker sticker : stickers) {
            drawSticker(canvas, sticker, false);
        }
        canvas.restore();
    }

    private void drawSticker(Canvas canvas, Sticker sticker, boolean withBorder) {
        RectF rect = sticker.rect();
        canvas.save();
        canvas.rotate(sticker.rotation, sticker.centerX, sticker.centerY);
        canvas.drawBitmap(sticker.bitmap, null, rect, bitmapPaint);
        if (withBorder && sticker.selected) {
            canvas.drawRect(rect, borderPaint);
        }
        canvas.restore();
    }

    private void redraw() {
        // null while the surface is not ready
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Sticker sticker : stickers) {
            drawSticker(canvas, sticker, editable);
        }
        getHolder().unlockCanvasAndPost(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = null;
                for (int i = stickers.size() - 1; i >= 0 && dragging == null; i--) {
                    if (stickers.get(i).rect().contains(event.getX(), event.getY())) {
                        dragging = stickers.get(i);
                    }
                }
                for (Sticker sticker : stickers) {
                    sticker.selected = sticker == dragging;
                }
                lastX = event.getX();
                lastY = event.getY();
                redraw();
                return dragging != null;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    moveInsidePicture(dragging, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    redraw();
                }
                return true;
            default:
                dragging = null;
                return true;
        }
    }

    /** The sticker's centre stays on the picture, which leaves a band of offset pixels on two sides. */
    private void moveInsidePicture(Sticker sticker, float dx, float dy) {
        float minX = sticker.resilient ? 0 : sticker.offset;
        float maxX = sticker.resilient ? getWidth() : getWidth() - sticker.offset;
        float minY = sticker.resilient ? sticker.offset : 0;
        float maxY = sticker.resilient ? getHeight() - sticker.offset : getHeight();
        sticker.centerX = Math.max(minX, Math.min(maxX, sticker.centerX + dx));
        sticker.centerY = Math.max(minY, Math.min(maxY, sticker.centerY + dy));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        redraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        redraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
