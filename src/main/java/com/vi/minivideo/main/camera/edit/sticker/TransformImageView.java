package com.vi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn through its image matrix that keeps imageCorners, the corners of its drawable
 * as shown on screen (x,y pairs: top-left, top-right, bottom-right, bottom-left).
 */
public class TransformImageView extends AppCompatImageView {
    protected float[] imageCorners = new float[8];

    public TransformImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        updateCorners();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        updateCorners();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateCorners();
    }

    private void updateCorners() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            imageCorners = new float[8];
            return;
        }
        float[] corners = StickerGeometry.corners(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        getImageMatrix().mapPoints(corners);
        imageCorners = corners;
    }
}
