/*
 * Glide request listener that only logs. A failure is logged with the model, its causes and the
 * message, and a success is logged at debug level with the model and data source name.
 */
package com.vi.basesdk.image

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import logging.Logger

internal class GlideRequestLogger : RequestListener<Any> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Any>?,
        isFirstResource: Boolean
    ): Boolean {
        Logger.log(TAG, "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
        // Returning false in both callbacks leaves Glide to deliver the error or resource to the
        // target as usual.
        return false
    }

    override fun onResourceReady(
        resource: Any?,
        model: Any?,
        target: Target<Any>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        Logger.debug(TAG, "onResourceReady->model=$model, dataResource=${dataSource?.name}")
        return false
    }

    companion object {
        private const val TAG = "ImageService-Glide"
    }
}
