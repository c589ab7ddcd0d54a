/*
 * Turns Glide's two bitmap request outcomes into one abstract hook. A failed load passes null, a
 * ready load passes the bitmap, and the subclass's boolean goes back to Glide unchanged.
 */
package com.vi.minivideo.main.camera.record.clip;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

abstract public class BitmapRequestListener implements RequestListener<Bitmap> {

    /**
     * Receives null on failure. Returning true tells Glide the result was handled, so Glide does
     * not set it on the target itself.
     */
    protected abstract boolean onImageResult(@Nullable Bitmap resource);

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        return this.onImageResult(null);
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        return this.onImageResult(resource);
    }

}
