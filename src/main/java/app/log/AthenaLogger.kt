/*
 * Implements ILog by sending each message to two sinks: Android logcat, switched by the enabled
 * flag, and LogWriter. Verbose, debug and info calls reach LogWriter only when isLoggable accepts
 * their level against LogConfig.level, while warn and error calls always reach it. Format
 * overloads give logcat a string already built by MessageFormatter, but pass LogWriter the raw
 * pattern and arguments.
 */
package app.log

import android.util.Log
import app.format.MessageFormatter
import tv.athena.klog.api.ILog
import app.AppContext
import app.logging.LogWriter
import logging.LogLevels

class AthenaLogger : ILog {

    /**
     * Gates only the logcat output; it starts from AppContext.debug and is changed afterwards only
     * by logcatVisible.
     */
    private var enabled: Boolean = AppContext.debug

    /**
     * Accepts verbose, debug and info priorities only when LogConfig.level is at or below that
     * priority's value, and accepts any other priority. For example, with LogConfig.level equal to
     * LogLevels.instance.info, an info call passes because the two values are equal. The level is
     * read on every call, so a change to LogConfig.level takes effect at once.
     */
    private fun isLoggable(priority: Int): Boolean {
        val currentLevel: Int = LogConfig.level
        val logLevels = LogLevels.instance
        if (priority == logLevels.verbose) {
            return currentLevel <= logLevels.verbose
        } else if (priority == logLevels.debug) {
            return currentLevel <= logLevels.debug
        } else if (priority == logLevels.info) {
            return currentLevel <= logLevels.info
        }
        return true
    }

    /**
     * The message lambda is invoked separately for each sink that takes the message, so it runs
     * zero, one or two times per call.
     */
    override fun d(tag: String, msg: () -> Any) {
        if (enabled) {
            Log.d(tag, msg().toString())
        }
        // The file sink is filtered by level independently of the logcat flag, so turning logcat
        // off does not stop file output.
        if (isLoggable(LogLevels.instance.debug)) {
            LogWriter.debug(tag, "", "", 0, Thread.currentThread().id, msg().toString())
        }
    }

    /**
     * With a throwable, both sinks get the message followed by a separator and the full stack
     * trace from Log.getStackTraceString; otherwise they get the plain message.
     */
    override fun e(tag: String, msg: () -> Any, e: Throwable?) {
        if (enabled) {
            Log.e(
                tag, if (e != null) msg().toString() + " \nException occurs at " + Log.getStackTraceString(
                    e
                ) + " \n" else msg().toString()
            )
        }

        // Errors skip isLoggable and are written to LogWriter whatever LogConfig.level is.
        LogWriter.error(
            tag, "", "", 0, Thread.currentThread().id,
            if (e != null) msg().toString() + " \nException occurs at " + Log.getStackTraceString(e) + " \n" else msg().toString()
        )
    }

    override fun i(tag: String, msg: () -> Any) {
        if (enabled) {
            Log.i(tag, msg().toString())
        }
        if (isLoggable(LogLevels.instance.info)) {
            LogWriter.info(tag, "", "", 0, Thread.currentThread().id, msg().toString())
        }
    }

    override fun v(tag: String, msg: () -> Any) {
        if (enabled) {
            Log.v(tag, msg().toString())
        }
        if (isLoggable(LogLevels.instance.verbose)) {
            LogWriter.verbose(
                tag, "", "", 0, Thread.currentThread().id,
                msg().toString()
            )

        }
    }

    override fun w(tag: String, msg: () -> Any) {
        if (enabled) {
            Log.w(tag, msg().toString())
        }
        // Warnings are never level-filtered for LogWriter.
        LogWriter.warn(tag, "", "", 0, Thread.currentThread().id, msg().toString())
    }

    /**
     * Logcat gets the pattern already expanded by MessageFormatter, whereas LogWriter.warnFormat
     * receives the pattern and arguments unexpanded.
     */
    override fun w(tag: String, format: String, vararg args: Any) {
        if (enabled) {
            Log.w(tag, MessageFormatter.format(format, *args))
        }
        LogWriter
            .warnFormat(tag, "", "", 0, Thread.currentThread().id, format, *args)
    }

    override fun d(tag: String, format: String, vararg args: Any) {
        if (enabled) {
            Log.d(tag, MessageFormatter.format(format, *args))
        }
        if (isLoggable(LogLevels.instance.debug)) {
            LogWriter.debugFormat(tag, "", "", 0, Thread.currentThread().id, format, *args)
        }
    }

    override fun i(tag: String, format: String, vararg args: Any) {
        if (enabled) {
            Log.i(tag, MessageFormatter.format(format, *args))
        }
        if (isLoggable(LogLevels.instance.info)) {
            LogWriter
                .infoFormat(tag, "", "", 0, Thread.currentThread().id, format, *args)
        }
    }

    override fun v(tag: String, format: String, vararg args: Any) {
        if (enabled) {
            Log.v(tag, MessageFormatter.format(format, *args))
        }
        if (isLoggable(LogLevels.instance.verbose)) {
            LogWriter.verboseFormat(tag, "", "", 0, Thread.currentThread().id, format, *args)
        }
    }

    override fun w(tag: String, msg: String) {
        if (enabled) {
            Log.w(tag, msg)
        }
        LogWriter.warn(tag, "", "", 0, Thread.currentThread().id, msg)
    }

    override fun d(tag: String, msg: String) {
        if (enabled) {
            Log.d(tag, msg)
        }
        if (isLoggable(LogLevels.instance.debug)) {
            LogWriter.debug(tag, "", "", 0, Thread.currentThread().id, msg)
        }
    }

    /**
     * With a throwable, the stack trace text is joined onto the pattern before formatting, so
     * MessageFormatter and errorFormat process it together with args.
     */
    override fun e(tag: String, format: String, e: Throwable?, vararg args: Any) {
        if (enabled) {
            Log.e(
                tag, if (e != null) MessageFormatter.format(
                    format + " \nException occurs at " + Log
                        .getStackTraceString(e), *args
                ) else MessageFormatter.format(format, *args)
            )
        }

        if (e != null) {
            LogWriter.errorFormat(
                tag, "", "", 0, Thread.currentThread().id,
                "$format \nException occurs at ${Log.getStackTraceString(e)}", *args
            )
        } else {
            LogWriter.errorFormat(tag, "", "", 0, Thread.currentThread().id, format, *args)
        }
    }

    override fun i(tag: String, msg: String) {
        if (enabled) {
            Log.i(tag, msg)
        }
        if (isLoggable(LogLevels.instance.info)) {
            LogWriter.info(tag, "", "", 0, Thread.currentThread().id, msg)
        }
    }

    override fun v(tag: String, msg: String) {
        if (enabled) {
            Log.v(tag, msg)
        }
        if (isLoggable(LogLevels.instance.verbose)) {
            LogWriter.verbose(tag, "", "", 0, Thread.currentThread().id, msg)
        }
    }

    override fun e(tag: String, msg: String, e: Throwable?) {
        if (enabled) {
            Log.e(tag, if (e != null) msg + " \nException occurs at " + Log.getStackTraceString(e) else msg)
        }
        LogWriter.error(tag, "", "", 0, Thread.currentThread().id,
            if (e != null) msg + " \nException occurs at " + Log.getStackTraceString(e) else msg)
    }

    /**
     * Switches only logcat output; LogWriter keeps following LogConfig.level and the always-on
     * warn and error paths.
     */
    override fun logcatVisible(visible: Boolean) {
        enabled = visible
    }
}
