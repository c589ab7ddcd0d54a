package com.dralavo.davinci

/**
 * Used for custom Davinci log
 *
 */
interface IDavinciLog {
    /**
     * 如果不想使用Log.println可以通过此自行处理日志输出
     */
    fun log(priority: Int, tag: String, msg: String)

    /**
     * The logcat implementation prints the stack trace.
     */
    fun logException(throwable: Throwable)
}
