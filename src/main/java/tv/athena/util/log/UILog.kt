package tv.athena.util.log

/**
 * A log sink for UI messages, formatted from a message and its arguments.
 */
interface UILog {
    fun v(tag: String, message: String, vararg args: Any?)
    fun i(tag: String, message: String, vararg args: Any?)
    fun e(tag: String, message: String, e: Throwable?, vararg args: Any?)
}
