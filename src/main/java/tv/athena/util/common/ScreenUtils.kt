package tv.athena.util.common

import android.content.res.Resources

/**
 * The screen size in pixels.
 */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
