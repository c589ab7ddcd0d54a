package tv.athena.core.interceptor

import android.content.Intent

/**
 * Offered an activity's result; true consumes it.
 */
interface ActivityResultCallback {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean

    fun onDestroy()
}
