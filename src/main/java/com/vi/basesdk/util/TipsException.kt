/*
 * An exception that carries a string-resource id for a user tip. The id is a fixed value if one
 * was given, otherwise it comes from the cause through parseException or from the caller's
 * default.
 */
package com.vi.basesdk.util

import androidx.annotation.StringRes

open class TipsException @JvmOverloads constructor(
    cause: Throwable? = null,
    @StringRes private var mExceptionTips: Int = 0
) : Exception(cause), IExceptionTips {

    @StringRes
    override fun getExceptionTips(@StringRes defTips: Int): Int {
        if (mExceptionTips > 0) {
            return mExceptionTips
        }
        var result: Int = defTips
        cause?.let {
            result = parseException(it, result)
        }
        // The result is cached, but the early return only uses it when positive; a zero result is
        // worked out again on each call.
        mExceptionTips = result

        return mExceptionTips
    }

    @StringRes
    protected open fun parseException(e: Throwable, defaultId: Int): Int {
        return defaultId
    }

}
