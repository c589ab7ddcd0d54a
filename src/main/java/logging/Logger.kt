/*
 * Static logging facade that forwards every call to one shared ILog held in the companion,
 * replaceable through the singleton instance's logger property. Each method uses a safe call, so
 * logging does nothing until a logger is assigned.
 */
package logging

import kotlin.jvm.JvmStatic
import tv.athena.klog.api.ILog

class Logger private constructor() {

    /**
     * Reads and writes the companion field, so assigning through instance changes the logger for
     * all static methods.
     */
    var logger: ILog?
        get() = Companion.logger
        set(value) {
            Companion.logger = value
        }

    companion object {
        @JvmStatic
        val instance: Logger = Logger()

        private var logger: ILog? = null

        @JvmStatic
        fun debug(tag: String, message: String) {
            logger?.d(tag, message)
        }

        @JvmStatic
        fun debugFormat(tag: String, format: String, vararg args: Any) {
            logger?.d(tag, format, *args)
        }

        @JvmStatic
        fun log(tag: String, message: String) {
            // Forwards to e, the same method errorFormat and errorWithThrowable call.
            logger?.e(tag, message)
        }

        @JvmStatic
        fun errorWithThrowable(tag: String, format: String, throwable: Throwable?, vararg args: Any) {
            logger?.e(tag, format, throwable, *args)
        }

        @JvmStatic
        fun errorFormat(tag: String, format: String, vararg args: Any) {
            // Passes null as the throwable to reach the overload errorWithThrowable uses.
            logger?.e(tag, format, null, *args)
        }

        @JvmStatic
        fun errorLazy(tag: String, message: () -> Any, throwable: Throwable? = null) {
            // Passes the lambda itself, unevaluated; with no logger it is never invoked.
            logger?.e(tag, message, throwable)
        }

        @JvmStatic
        fun info(tag: String, message: String) {
            logger?.i(tag, message)
        }

        @JvmStatic
        fun i(tag: String, message: String) = info(tag, message)

        @JvmStatic
        fun w(tag: String, message: String) = warn(tag, message)

        @JvmStatic
        fun infoFormat(tag: String, format: String, vararg args: Any?) {
            // The unchecked cast only retypes the array so nullable arguments can be spread; no
            // element is checked.
            @Suppress("UNCHECKED_CAST") logger?.i(tag, format, *(args as Array<out Any>))
        }

        @JvmStatic
        fun verbose(tag: String, message: String) {
            logger?.v(tag, message)
        }

        @JvmStatic
        fun verboseFormat(tag: String, format: String, vararg args: Any) {
            logger?.v(tag, format, *args)
        }

        @JvmStatic
        fun warn(tag: String, message: String) {
            logger?.w(tag, message)
        }

        @JvmStatic
        fun warnFormat(tag: String, format: String, vararg args: Any?) {
            @Suppress("UNCHECKED_CAST") logger?.w(tag, format, *(args as Array<out Any>))
        }
    }
}
