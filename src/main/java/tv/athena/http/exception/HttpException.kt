package tv.athena.http.exception

import java.io.IOException

/**
 * A request that ended without a successful response: the HTTP status code (or -1) and why.
 */
class HttpException(val code: Int, message: String?) : IOException(message)
