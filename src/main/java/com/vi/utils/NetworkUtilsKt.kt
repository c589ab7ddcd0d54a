package com.vi.utils

import logging.Logger
import tv.athena.util.NetworkUtils
import tv.athena.util.y_2

/**
 * Any Throwable, including errors, is logged and treated as no network.
 */
fun NetworkUtils.isNetworkAvailable(): Boolean {
    return try {
        k(y_2.b())
    } catch (e: Throwable) {
        Logger.errorWithThrowable("NetworkUtils", "isNetworkAvailable Error!", e)
        false
    }
}
