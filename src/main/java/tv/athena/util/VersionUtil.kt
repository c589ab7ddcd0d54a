package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The app's version as the athena core reports it.
 */
object VersionUtil {
    class Version(private val name: String) {
        fun getVersion(): String = name
    }

    @JvmStatic
    fun getAthenaCore(context: Context): Version = try {
        Version(context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "")
    } catch (e: PackageManager.NameNotFoundException) {
        Version("")
    }
}
