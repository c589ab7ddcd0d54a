/*
 * Writes log lines through a UILog when one is set, passing it the unformatted message and
 * arguments. Otherwise it falls back to android.util.Log, formatting the message with
 * MessageFormatter first.
 */
package log

import android.util.Log
import app.format.MessageFormatter
import tv.athena.util.log.UILog

/**
 * 描述: 增加对uilog的调用
 *
 */
object Logger {
    private var uiLog: UILog? = null

    @JvmStatic
    fun logInfo(tag: String, message: String, vararg args: Any?) {
        if(uiLog!=null) {
            uiLog?.i(tag, message, *args)
        }
        else {
            Log.i(tag, MessageFormatter.format(message, *args))
        }
    }

    @JvmStatic
    fun logVerbose(tag: String, message: String, vararg args: Any) {
        if(uiLog!=null) {
            uiLog?.v(tag, message, *args)
        }
        else {
            Log.v(tag, MessageFormatter.format(message, *args))
        }
    }

    @JvmStatic
    fun logError(tag: String, message: String, e: Throwable?, vararg args: Any) {
        if(uiLog!=null) {
            uiLog?.e(tag, message, e, *args)
        }
        else {
            if (e != null) {
                // The stack trace is joined to the message before formatting, so the trace text
                // also passes through MessageFormatter.
                Log.e(tag, MessageFormatter.format("$message \nException occurs at ${Log.getStackTraceString(e)}", *args))

            } else {
                Log.e(tag, MessageFormatter.format(message, *args))
            }
        }
    }
}
