package tv.athena.util

import android.content.Context
import java.io.File

/**
 * Where the HTTP cache is kept: the external cache when there is one, else the internal one.
 */
object StorageUtils {
    @JvmStatic
    fun getNetworkCachePath(context: Context): File = context.externalCacheDir ?: context.cacheDir
}
