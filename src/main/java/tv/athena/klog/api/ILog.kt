package tv.athena.klog.api

/**
 * A log sink: plain messages, formatted messages and lazily built ones, per level.
 */
interface ILog {
    fun v(tag: String, msg: String)
    fun v(tag: String, format: String, vararg args: Any)
    fun v(tag: String, msg: () -> Any)
    fun d(tag: String, msg: String)
    fun d(tag: String, format: String, vararg args: Any)
    fun d(tag: String, msg: () -> Any)
    fun i(tag: String, msg: String)
    fun i(tag: String, format: String, vararg args: Any)
    fun i(tag: String, msg: () -> Any)
    fun w(tag: String, msg: String)
    fun w(tag: String, format: String, vararg args: Any)
    fun w(tag: String, msg: () -> Any)
    fun e(tag: String, msg: String, e: Throwable? = null)
    fun e(tag: String, format: String, e: Throwable?, vararg args: Any)
    fun e(tag: String, msg: () -> Any, e: Throwable? = null)
    fun logcatVisible(visible: Boolean)
}
