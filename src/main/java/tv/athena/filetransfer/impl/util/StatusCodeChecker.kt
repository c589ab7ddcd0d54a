package tv.athena.filetransfer.impl.util

/**
 * An upload answer is good with a 2xx status.
 */
object StatusCodeChecker {
    fun isSuccess(statusCode: Int): Boolean = statusCode in 200..299
}
