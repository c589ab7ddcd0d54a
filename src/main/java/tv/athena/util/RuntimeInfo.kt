package tv.athena.util

import android.content.Context
import com.yy.mobile.config.BasicConfig

/**
 * The running app's context.
 */
object RuntimeInfo {
    val sAppContext: Context
        get() = BasicConfig.getInstance().appContext
}
