package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The distribution channel, from the manifest's "CHANNEL" meta-data; "official" without it.
 */
object ChannelUtil {
    @JvmStatic
    fun getChannel(context: Context): String = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("CHANNEL")?.toString() ?: "official"
    } catch (e: PackageManager.NameNotFoundException) {
        "official"
    }
}
