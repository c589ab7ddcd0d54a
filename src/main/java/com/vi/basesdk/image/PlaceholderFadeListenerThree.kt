/*
 * Glide request listener that, for non-memory-cache results in an ImageView, shows the loaded
 * still image through a transition from the placeholder; WebP and GIF drawables and a zero
 * placeholder are left to Glide.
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
 * The placeholder id is resolved through the application context, not through the view's context.
 */
class PlaceholderFadeListenerThree(private val placeholderId: Int) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        Logger.info(TAG, "onResourceReady->model=$model, dataResource=${dataSource?.name}")
        if (target is ImageViewTarget<*> && placeholderId != 0 && dataSource != DataSource.MEMORY_CACHE) {
            // 非内存缓存命中才执行动画
            if (resource !is WebpDrawable && resource !is GifDrawable) {
                val placeHolderDrawable = ContextCompat.getDrawable(AppContext.getContext(), placeholderId)
                // Layer 0 is the placeholder and layer 1 is the result.
                val transitionDrawable = MultiLayerTransitionDrawable(arrayOf(placeHolderDrawable, resource), false)
                transitionDrawable.duration = 200 // 设置过度时间
                target.view.setImageDrawable(transitionDrawable)
                transitionDrawable.startTransition(1)
                // Returning true means Glide skips setting the drawable on the target, since the
                // view already has the transition.
                return true
            }
        }
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Only logs the failure; false keeps Glide's default failure handling.
        Logger.log(TAG, "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
        return false
    }


}
