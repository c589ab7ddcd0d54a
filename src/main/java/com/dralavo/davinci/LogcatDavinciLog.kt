/*
 * Default IDavinciLog that writes messages to Logcat through Log.println and prints exception
 * stack traces to standard error.
 */
package com.dralavo.davinci

import android.util.Log

/**
 * [IDavinciLog] implement use [Log]
 *
 */
class LogcatDavinciLog : IDavinciLog {

    override fun log(priority: Int, tag: String, msg: String) {
        Log.println(priority, tag, msg)
    }

    override fun logException(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
