package com.vi.basesdk.util

import androidx.annotation.StringRes

/**
 * An exception that can tell the user what went wrong, as a string resource.
 */
interface IExceptionTips {

    /** The tip to show, or defTips when the exception has none of its own. */
    @StringRes
    fun getExceptionTips(@StringRes defTips: Int): Int
}
