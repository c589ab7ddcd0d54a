package tv.athena.util.common

import java.io.File

/**
 * Reads a whole text file.
 */
object FileReadUtils {
    @JvmStatic
    fun readFileAsString(path: String?): String = File(path!!).readText()
}
