package tv.athena.filetransfer.impl.util

/**
 * A download answer is good with a 2xx status (206 for a range).
 */
object HttpStatusChecker {
    fun isSuccess(statusCode: Int): Boolean = statusCode in 200..299
}
