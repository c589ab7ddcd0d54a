/*
 * Adds a no-argument network check to NetworkUtils that uses the app context and, on any
 * Throwable, logs it and returns false.
 */
@file:JvmName("NetworkUtilsKt")

package com.vi.utils

import logging.Logger
import tv.athena.util.NetworkUtils
import app.AppContext

fun NetworkUtils.isNetworkAvailable(): Boolean {
    return try {
        isNetworkAvailable(AppContext.getContext())
    } catch (e: Throwable) {
        Logger.errorWithThrowable("NetworkUtils", "isNetworkAvailable Error!", e)
        false
    }
}
