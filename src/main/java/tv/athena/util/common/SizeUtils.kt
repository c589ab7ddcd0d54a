package tv.athena.util.common

import android.content.res.Resources

/**
 * dp to pixels, rounded.
 */
object SizeUtils {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
