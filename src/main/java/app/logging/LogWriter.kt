package app.logging

import app.AppContext
import app.format.MessageFormatter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The log file sink: appends one line per message to logs/app.log in the app's files
 * directory, with time, level, tag, thread id and, when given, the source place.
 */
object LogWriter {
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    @JvmStatic
    fun verbose(tag: String, file: String, func: String, line: Int, tid: Long, msg: String) = write("V", tag, file, func, line, tid, msg)

    @JvmStatic
    fun debug(tag: String, file: String, func: String, line: Int, tid: Long, msg: String) = write("D", tag, file, func, line, tid, msg)

    @JvmStatic
    fun info(tag: String, file: String, func: String, line: Int, tid: Long, msg: String) = write("I", tag, file, func, line, tid, msg)

    @JvmStatic
    fun warn(tag: String, file: String, func: String, line: Int, tid: Long, msg: String) = write("W", tag, file, func, line, tid, msg)

    @JvmStatic
    fun error(tag: String, file: String, func: String, line: Int, tid: Long, msg: String) = write("E", tag, file, func, line, tid, msg)

    @JvmStatic
    fun verboseFormat(tag: String, file: String, func: String, line: Int, tid: Long, format: String, vararg args: Any) =
        verbose(tag, file, func, line, tid, MessageFormatter.format(format, *args))

    @JvmStatic
    fun debugFormat(tag: String, file: String, func: String, line: Int, tid: Long, format: String, vararg args: Any) =
        debug(tag, file, func, line, tid, MessageFormatter.format(format, *args))

    @JvmStatic
    fun infoFormat(tag: String, file: String, func: String, line: Int, tid: Long, format: String, vararg args: Any) =
        info(tag, file, func, line, tid, MessageFormatter.format(format, *args))

    @JvmStatic
    fun warnFormat(tag: String, file: String, func: String, line: Int, tid: Long, format: String, vararg args: Any) =
        warn(tag, file, func, line, tid, MessageFormatter.format(format, *args))

    @JvmStatic
    fun errorFormat(tag: String, file: String, func: String, line: Int, tid: Long, format: String, vararg args: Any) =
        error(tag, file, func, line, tid, MessageFormatter.format(format, *args))

    @Synchronized
    private fun write(level: String, tag: String, file: String, func: String, line: Int, tid: Long, msg: String) {
        val dir = try {
            File(AppContext.getApp().filesDir, "logs")
        } catch (e: IllegalStateException) {
            return // not started yet: nowhere to write
        }
        val place = if (file.isEmpty()) "" else " ($file:$line $func)"
        try {
            dir.mkdirs()
            FileWriter(File(dir, "app.log"), true).use {
                it.write("${timeFormat.format(Date())} $level/$tag [$tid]$place $msg\n")
            }
        } catch (e: IOException) {
            // a full or missing disk loses the line; logcat still has it
        }
    }
}
