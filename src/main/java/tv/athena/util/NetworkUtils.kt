package tv.athena.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

/**
 * Network state: whether one is connected, its type (NETWORK_TYPE_* below) and the operator.
 */
object NetworkUtils {
    const val NETWORK_TYPE_NONE = 0
    const val NETWORK_TYPE_WIFI = 1
    const val NETWORK_TYPE_2G = 2
    const val NETWORK_TYPE_3G = 3
    const val NETWORK_TYPE_4G = 4
    const val NETWORK_TYPE_OTHER = 5

    @Suppress("DEPRECATION")
    private fun activeInfo(context: Context?): NetworkInfo? =
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean = activeInfo(context)?.isConnected == true

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context?): Int {
        val info = activeInfo(context)
        if (info == null || !info.isConnected) return NETWORK_TYPE_NONE
        if (info.type == ConnectivityManager.TYPE_WIFI) return NETWORK_TYPE_WIFI
        if (info.type != ConnectivityManager.TYPE_MOBILE) return NETWORK_TYPE_OTHER
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT -> NETWORK_TYPE_2G
            TelephonyManager.NETWORK_TYPE_LTE -> NETWORK_TYPE_4G
            else -> NETWORK_TYPE_3G
        }
    }

    @JvmStatic
    fun getNetworkTypeName(context: Context): String = when (getNetworkType(context)) {
        NETWORK_TYPE_WIFI -> "wifi"
        NETWORK_TYPE_2G -> "2g"
        NETWORK_TYPE_3G -> "3g"
        NETWORK_TYPE_4G -> "4g"
        NETWORK_TYPE_NONE -> "none"
        else -> "other"
    }

    @JvmStatic
    fun getOperatorName(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""
}
