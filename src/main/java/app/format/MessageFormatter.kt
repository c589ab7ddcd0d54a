package app.format

import java.util.IllegalFormatException

/**
 * Builds a log line from a String.format pattern; a pattern that doesn't fit its arguments is
 * kept as it is, followed by the arguments.
 */
object MessageFormatter {

    @JvmStatic
    fun format(format: String?, vararg args: Any?): String {
        val pattern = format ?: "null"
        if (args.isEmpty()) {
            return pattern
        }
        return try {
            String.format(pattern, *args)
        } catch (e: IllegalFormatException) {
            pattern + " " + args.joinToString(", ", "[", "]")
        }
    }
}
