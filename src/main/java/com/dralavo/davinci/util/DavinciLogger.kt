package com.dralavo.davinci.util

import android.util.Log
import com.dralavo.davinci.editor.ServiceLocator

/**
 * Davinci log entry: every line goes to the [com.dralavo.davinci.IDavinciLog] of the option.
 */
object DavinciLogger {

    val instance: DavinciLogger
        get() = this

    fun debug(tag: String, msg: String) = log(Log.DEBUG, tag, msg)

    fun info(tag: String, msg: String) = log(Log.INFO, tag, msg)

    fun error(tag: String, msg: String) = log(Log.ERROR, tag, msg)

    private fun log(priority: Int, tag: String, msg: String) {
        ServiceLocator.getLog()?.log(priority, tag, msg)
    }
}
