package com.vi.minivideo.widget.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A sticker that draws a Drawable at its own size, placed by the sticker matrix.
 */
public class BaseStickerDrawable extends Sticker {
    private Drawable drawable;

    public BaseStickerDrawable(Drawable drawable) {
        setDrawable(drawable);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getWidth() {
        return Math.max(drawable.getIntrinsicWidth(), 1);
    }

    @Override
    public int getHeight() {
        return Math.max(drawable.getIntrinsicHeight(), 1);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.draw(canvas);
        canvas.restore();
    }

    /** Recycles the bitmaps of the frames decoded so far (after a failed decode). */
    public static void releaseFrames(AnimationDrawable frames) {
        for (int i = 0; i < frames.getNumberOfFrames(); i++) {
            Drawable frame = frames.getFrame(i);
            if (frame instanceof BitmapDrawable && ((BitmapDrawable) frame).getBitmap() != null) {
                ((BitmapDrawable) frame).getBitmap().recycle();
            }
        }
    }
}
