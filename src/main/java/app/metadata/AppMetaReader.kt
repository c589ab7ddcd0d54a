/*
 * Reads a string value from the application's manifest meta-data by key, and returns null when the
 * context or key is null, no meta-data exists, or the package lookup fails.
 */
package app.metadata

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import logging.Logger

class AppMetaReader {
    companion object{
        fun readMetaData(context: Context?, metaKey: kotlin.String?): kotlin.String? {
            var metaValue: kotlin.String? = null
            if (null != context && null != metaKey) {
                try {
                    val appInfo: ApplicationInfo = context.packageManager
                        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    if (appInfo.metaData != null) {
                        // Bundle.getString returns null when the key is absent or its value is not
                        // a String.
                        metaValue = appInfo.metaData.getString(metaKey)
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    Logger.log("ADModuleUtils", "error " + e.message)
                }
            }
            return metaValue
        }
    }
}
