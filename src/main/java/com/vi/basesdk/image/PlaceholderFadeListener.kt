/*
 * Glide request listener that shows a freshly decoded still image in an ImageView through a
 * transition from the placeholder, instead of letting Glide set it directly. Memory-cache hits,
 * animated WebP or GIF drawables, targets other than ImageView, and a zero placeholder all fall
 * through to normal handling.
 */
package com.vi.basesdk.image

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.vi.basesdk.image.GlideImageService.Companion.TAG
import com.vi.basesdk.image.drawable.MultiLayerTransitionDrawable
import logging.Logger
import app.AppContext

/**
 *  动画蒙层
 */
class PlaceholderFadeListener(private val placeholderId: Int) : RequestListener<Drawable> {

    override fun onLoadFailed(
        exception: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Failures are only logged; returning false leaves Glide to run the target's own failure
        // handling.
        Logger.log(TAG, "onLoadFailed->model=$model, cause=${exception?.causes}, message=${exception?.message}")
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Logged at info level, so it shows up more often than the debug traces the service writes
        // itself.
        Logger.info(TAG, "onResourceReady->model=$model, dataResource=${dataSource?.name}")
        if (target is ImageViewTarget<*> && this.placeholderId != 0 && dataSource != DataSource.MEMORY_CACHE) {
            // 非内存缓存命中才执行动画
            if (resource !is WebpDrawable && resource !is GifDrawable) {
                val placeHolderDrawable = ContextCompat.getDrawable(AppContext.getContext(), this.placeholderId)
                // Layer 0 is the placeholder, fetched through the application context, and layer 1
                // is the loaded drawable.
                val transitionDrawable = MultiLayerTransitionDrawable(arrayOf(placeHolderDrawable, resource), false)
                transitionDrawable.duration = 200 // 设置过度时间
                target.view.setImageDrawable(transitionDrawable)
                transitionDrawable.startTransition(1)
                // true tells Glide the view was updated here, so the target does not set the
                // drawable again.
                return true
            }
        }
        return false
    }
}
