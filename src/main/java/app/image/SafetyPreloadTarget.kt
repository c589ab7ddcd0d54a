package app.image

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * A preload target of a fixed size: once the resource is ready it is cleared through the request
 * manager on the main thread, which keeps it in Glide's caches. A clear that Glide refuses (the
 * manager was torn down meanwhile) is ignored.
 */
class SafetyPreloadTarget<Z : Any> private constructor(
    private val requestManager: RequestManager,
    width: Int,
    height: Int
) : CustomTarget<Z>(width, height) {

    companion object {
        private val handler = Handler(Looper.getMainLooper())

        fun <Z : Any> create(requestManager: RequestManager, width: Int, height: Int): SafetyPreloadTarget<Z> =
            SafetyPreloadTarget(requestManager, width, height)
    }

    override fun onResourceReady(resource: Z, transition: Transition<in Z>?) {
        handler.post {
            try {
                requestManager.clear(this)
            } catch (e: RuntimeException) {
                // The manager is gone; nothing holds the resource any more.
            }
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
