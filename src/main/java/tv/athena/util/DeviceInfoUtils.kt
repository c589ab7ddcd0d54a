package tv.athena.util

import android.os.Build
import java.util.Locale

/**
 * The device's locale, model and Android version, as request headers send them.
 */
object DeviceInfoUtils {

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language

    @JvmStatic
    fun getCountry(): String = Locale.getDefault().country

    @JvmStatic
    fun getDeviceModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getSysVersion(): String = Build.VERSION.RELEASE ?: ""
}
