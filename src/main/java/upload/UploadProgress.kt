package upload

/**
 * One event of a file upload: bytes sent of the total, and once finished the url of the
 * uploaded file.
 */
data class UploadProgress(
    val filePath: String = "",
    val url: String = "",
    val isFinish: Boolean = false,
    val currentSize: Long = 0,
    val totalSize: Long = 0
) {
    val path: String get() = filePath
    val resultUrl: String get() = url
    val complete: Boolean get() = isFinish
    val current: Long get() = currentSize
    val total: Long get() = totalSize
    /** The uploaded object's key in its bucket: the url's path, e.g. "music/a.mp3" of "https://cdn.example/music/a.mp3". */
    val objectKey: String get() = url.substringAfter("://").substringAfter('/', "")
}
