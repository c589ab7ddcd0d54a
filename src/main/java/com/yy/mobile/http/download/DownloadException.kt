package com.yy.mobile.http.download

import java.io.IOException

/**
 * Why a download failed. code is the HTTP status for an HTTP error, else one of the codes below;
 * network errors, a bad size, a stale range (416) and server errors (5xx) are worth a retry.
 */
class DownloadException(val code: Int, message: String?, cause: Throwable? = null) : Exception(message, cause) {

    fun needRetry(): Boolean =
        code == CODE_NETWORK || code == CODE_SIZE_INVALID || code == 416 || code in 500..599

    companion object {
        const val CODE_CANCEL = -1
        const val CODE_CANCEL_INSIDE = -2
        const val CODE_SIZE_INVALID = -3
        const val CODE_NETWORK = -4
        const val CODE_UNKNOWN = -5

        @JvmStatic
        fun httpCodeException(httpCode: Int) = DownloadException(httpCode, "HTTP code $httpCode")

        @JvmStatic
        fun cancelException() = DownloadException(CODE_CANCEL, "Download canceled")

        @JvmStatic
        fun cancelInsideException() = DownloadException(CODE_CANCEL_INSIDE, "Download canceled inside")

        @JvmStatic
        fun responseSizeInvalid(message: String) = DownloadException(CODE_SIZE_INVALID, message)

        @JvmStatic
        fun transformException(t: Throwable): DownloadException = when (t) {
            is DownloadException -> t
            is CancelDownloadException -> cancelException()
            is IOException -> DownloadException(CODE_NETWORK, t.message, t)
            else -> DownloadException(CODE_UNKNOWN, t.message, t)
        }
    }
}
