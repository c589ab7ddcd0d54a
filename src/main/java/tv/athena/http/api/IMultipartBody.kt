package tv.athena.http.api

import java.io.File

/**
 * A file part of a multipart request.
 */
interface IMultipartBody {
    val mimeType: String
    val name: String
    val fileName: String?
    val file: File
}
