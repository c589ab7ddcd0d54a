/*
 * Cycles through a list of bitmaps as a looping frame animation, showing each frame for duration
 * milliseconds, and reports the bounding box of the transformed image corners. setImageBitmaps
 * shows the first frame and, for two or more frames, posts switchRunnable. switchRunnable moves to
 * the next frame, wraps to the first after the last and posts itself again.
 */
package com.vi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.List;

public class StickerGestureView extends TransformImageView {

    private List<Bitmap> bitmaps;
    public float minScale = 0.5f;
    public float maxScale = 2.0f;
    private long duration = 100;
    private int currentIndex = 0;
    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            switchToNextBitmap();
        }
    };


    public StickerGestureView(Context context) {
        this(context, null);
    }


    public StickerGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public StickerGestureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void switchToNextBitmap() {
        // Increments, then wraps: with three frames the index runs 1, 2, 0, 1 and so on.
        if (++currentIndex >= bitmaps.size()) {
            currentIndex = 0;
        }
        setImageBitmap(bitmaps.get(currentIndex));
        postDelayed(switchRunnable, duration);
    }


    /**
     * Returns null instead of an empty rectangle when the corners enclose no area.
     */
    public RectF getImageCornersRect() {
        RectF cornersRect = StickerGeometry.boundingRect(imageCorners);
        return cornersRect.isEmpty() ? null : cornersRect;
    }


    public void setImageBitmaps(List<Bitmap> bitmaps) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return;
        }
        this.bitmaps = bitmaps;
        if (bitmaps.size() > 1) {
            // A single bitmap starts no timer and stays static.
            postDelayed(switchRunnable, duration);
        }
        setImageBitmap(bitmaps.get(0));
    }


    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == ImageView.ScaleType.MATRIX) {
            super.setScaleType(scaleType);
        } else {
            Log.w("StickerGestureView", "Invalid ScaleType. Only ScaleType.MATRIX can be used");
        }
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * A new value takes effect at the next repost; a frame switch already posted keeps its old
     * delay.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }
}
