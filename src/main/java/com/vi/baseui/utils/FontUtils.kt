/*
 * Loads a Typeface from the app's assets by path and caches it in a map, so each path is decoded
 * only once; if loading throws, it logs a warning and returns null.
 */
package com.vi.baseui.utils

import android.graphics.Typeface
import android.util.Log
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog

object FontUtils {

    private val typefaceCache = hashMapOf<String, Typeface>()

    fun loadTypeface(path: String): Typeface? {
        val typeface = typefaceCache.get(path)
        if (typeface != null) {
            return typeface
        }

        return try {
            val createTypeface =
                Typeface.createFromAsset(BasicConfig.getInstance().appContext.assets, path)
            // Only successful loads are cached, so a path that failed is tried again from the
            // assets on the next call.
            typefaceCache.put(path, createTypeface)
            createTypeface
        } catch (e: Exception) {
            MLog.warn(
                "FontUtils",
                "Create Typeface From Asset Failed! Exception: %s",
                Log.getStackTraceString(e)
            )
            null
        }
    }
}
