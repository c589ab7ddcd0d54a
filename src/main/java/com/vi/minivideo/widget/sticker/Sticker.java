package com.vi.minivideo.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * An item placed on a StickerView: its drawable and the matrix that places it.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];

    @NonNull
    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    public abstract Drawable getDrawable();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(@NonNull Canvas canvas);

    /** Whether the user can edit the sticker again once placed: text stickers can. */
    public boolean isEditable() {
        return isTextSticker();
    }

    public boolean isTextSticker() {
        return false;
    }

    /** the sticker's own rectangle, before the matrix */
    public RectF getBoundRect() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    /** the rectangle as placed on the view */
    public RectF getMappedBoundRect() {
        RectF rect = getBoundRect();
        matrix.mapRect(rect);
        return rect;
    }

    public float[] getMappedCenterPoint() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    public float getCurrentScale() {
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        matrix.getValues(values);
        return (float) Math.toDegrees(-Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return getBoundRect().contains(point[0], point[1]);
    }
}
