/*
 * Exception for upload failures that carries a negative error code and a MIME type along with the
 * message; @JvmOverloads gives Java callers overloads that fall back to CODE_UNKNOWN, "unknown"
 * and "upload exception".
 */
package com.vi.basesdk.oss

class UploadException @JvmOverloads constructor(
    val code: Int = CODE_UNKNOWN,
    val mimeType: String = "unknown",
    msg: String? = "upload exception"
) : Exception(msg) {
    companion object {
        const val CODE_UNKNOWN = -100
        const val CODE_FETCH_TOKEN = -300
        const val CODE_OSS_UNKNOWN = -200


        const val CODE_CLIENT_ERROR = -400
        const val CODE_CLIENT_TIMEOUT = -402
        const val CODE_FILE_PERMISSION = -401
        const val CODE_SERVER_ERROR = -500
        const val CODE_MD5_ERROR = -501

        const val CODE_GCS_ERROR = -600
    }
}
