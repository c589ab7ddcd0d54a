package tv.athena.util

import android.content.Context
import java.io.File

/**
 * The app's private cache directory.
 */
object AppCacheDir {
    @JvmStatic
    fun getCacheDir(context: Context): File = context.cacheDir
}
