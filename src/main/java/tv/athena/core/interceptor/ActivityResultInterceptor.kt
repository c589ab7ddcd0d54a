/*
 * Contract to register a result callback, receive activity results returning a Boolean, and be
 * destroyed.
 */
package tv.athena.core.interceptor

import android.content.Intent

interface ActivityResultInterceptor {

    fun registerActivityResultInterceptor(callback: ActivityResultCallback)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    fun onDestroy()

    companion object
}
