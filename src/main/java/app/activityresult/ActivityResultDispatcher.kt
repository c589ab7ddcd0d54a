/*
 * Passes each activity result to the registered callbacks in registration order until one handles
 * it, and on destroy notifies every callback and then drops them all.
 */
package app.activityresult

import android.content.Intent
import tv.athena.core.interceptor.ActivityResultCallback
import tv.athena.core.interceptor.ActivityResultInterceptor

class ActivityResultDispatcher : ActivityResultInterceptor {
    private val callbacks = mutableListOf<ActivityResultCallback>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        for (callback in callbacks) {
            // A null Intent is replaced by an empty one; the first callback that returns true ends
            // the loop, so later callbacks never see that result.
            if (callback.onActivityResult(
                    requestCode,
                    resultCode,
                    data ?: Intent()
                )
            ) {
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        for (callback in callbacks) {
            callback.onDestroy()
        }
        callbacks.clear()
    }

    override fun registerActivityResultInterceptor(callback: ActivityResultCallback) {
        // Registering a callback that is already present, by equals, changes nothing.
        if (callbacks.contains(callback)) return
        callbacks.add(callback)
    }
}
