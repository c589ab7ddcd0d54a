/*
 * A reference-counted ARGB_8888 bitmap; when its last reference is released it returns to its
 * recycler, or without one its bitmap is recycled.
 */
package com.dralavo.videocropper.media;

import android.graphics.Bitmap;

public class FrameBuffer extends PooledRef<FrameBuffer> {
    private final Bitmap bitmap;

    public FrameBuffer(Recycler<FrameBuffer> recycler, int width, int height) {
        super(recycler);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void destroy() {
        if (recycler != null) recycler.recycle(this);
        else bitmap.recycle();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
