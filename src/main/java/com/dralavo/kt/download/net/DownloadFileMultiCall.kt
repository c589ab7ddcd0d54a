/*
 * Streams an HTTP response body to disk inside a producer coroutine and reports its status through
 * a channel. download fetches the body through the api service, writes it to "<dest>.temp" in
 * 2048-byte chunks and then renames that file onto dest. Each chunk emits a status-0 result with
 * running byte counts, and success ends with a status-1 result. Status-2 results carry a
 * RequestException for bad arguments, a null body, directory or rename failures, cancellation or
 * thrown exceptions. Callers read the returned ReceiveChannel until it closes.
 */
package com.dralavo.kt.download.net

import com.dralavo.kt.download.BaseApiService
import com.dralavo.storage.downloader.RequestException
import com.dralavo.kt.download.RequestResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlin.coroutines.CoroutineContext

class DownloadFileMultiCall : CoroutineScope {
    /**
     * The context holds only Dispatchers.IO, so the blocking stream and file calls in download run
     * on the IO pool. It has no Job, so a download is stopped by cancelling its returned channel,
     * not this scope.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.IO

    /**
     * Wraps the arguments into a RequestResult and sends it. produce uses a rendezvous channel by
     * default, so each send suspends until the consumer takes the result, which also paces the
     * copy loop.
     */
    private suspend fun sendProgress(
        producer: ProducerScope<RequestResult>,
        dest: String,
        url: String,
        status: Int,
        exception: RequestException? = null,
        totalSize: Long = 0,
        progressSize: Long = 0
    ) {
        producer.send(RequestResult(dest, url, status, totalSize, progressSize, exception))
    }

    /**
     * Returns the channel at once while the body of produce runs as a coroutine in this scope. A
     * null apiService turns into a null body through the safe calls below.
     */
    fun download(
        url: String?,
        dest: String?,
        apiService: BaseApiService?
    ): ReceiveChannel<RequestResult> =
        produce<RequestResult> {
            var producer = this
            // Missing arguments are reported with the text "null" in place of the absent path or
            // url.
            if (url == null || dest == null) {
                sendProgress(
                    producer,
                    dest ?: "null",
                    url ?: "null",
                    2,
                    RequestException(-10004, "url or local path error")
                )
                close()
                return@produce
            }
            var totalSize = 0L
            var progressSize = 0L
            var output: OutputStream? = null
            var input: InputStream? = null
            try {
                // await suspends until the call completes. A null result from either a null
                // service or a null body takes the error branch below.
                val body: ResponseBody? = apiService?.downloadFile(url)?.await()
                if (body == null) {
                    sendProgress(
                        producer,
                        dest,
                        url,
                        2,
                        RequestException(-10004, "make dir file fail")
                    )
                    close()
                    return@produce
                }
                // The body is written to a temporary file first and renamed to the target path when complete
                val destFile = File("$dest.temp")
                // Handles a parent path that is missing or that is taken by a non-directory.
                if (!destFile.parentFile.exists() ||
                    (destFile.parentFile.exists() && !destFile.parentFile.isDirectory)
                ) {
                    // A file that occupies the parent path is deleted first, because mkdirs cannot
                    // create a directory over it.
                    if (destFile.parentFile.exists()) {
                        destFile.parentFile.delete()
                    }
                    if (!destFile.parentFile.mkdirs()) {
                        body.close()
                        sendProgress(
                            producer,
                            dest,
                            url,
                            2,
                            RequestException(-10004, "make dir file fail")
                        )
                        close()
                        return@produce
                    }
                }
                if (destFile.exists()) {
                    destFile.delete()
                }
                val buffer = ByteArray(2048)
                input = body.byteStream()
                output = FileOutputStream(destFile)
                // OkHttp returns -1 here when the length is unknown, and that value is passed on
                // unchanged as totalSize.
                totalSize = body.contentLength()
                var size = 0
                // Stops at end of stream or when the coroutine is no longer active. For example,
                // if reads return 2048, 2048 and 904 bytes, three status-0 results report progress
                // 2048, 4096 and 5000.
                while (input.read(buffer).also { size = it } != -1 && isActive) {
                    output.write(buffer, 0, size)
                    progressSize += size
                    // Checked after the write and before the progress send, so a cancelled run
                    // reports the bytes it has written with the cancel code.
                    if (!isActive) {
                        sendProgress(
                            producer,
                            dest,
                            url,
                            2,
                            RequestException(RequestException.CODE_ERROR_CANCELED, "Canceled"),
                            totalSize,
                            progressSize
                        )
                        close()
                        return@produce
                    }
                    sendProgress(
                        producer,
                        dest,
                        url,
                        0,
                        totalSize = totalSize,
                        progressSize = progressSize
                    )
                }
                output.flush()
                // The loop also ends when isActive turns false, so this check tells cancellation
                // apart from end of stream and keeps a partial temp file from being renamed.
                if (!isActive) {
                    sendProgress(
                        producer,
                        dest,
                        url,
                        2,
                        RequestException(RequestException.CODE_ERROR_CANCELED, "Canceled"),
                        totalSize,
                        progressSize
                    )
                    close()
                    return@produce
                }
                // An existing target is removed first, because File.renameTo can fail on some
                // platforms when the destination exists.
                val destFile1 = File(dest)
                if (destFile1.exists()) {
                    destFile1.delete()
                }
                val rename = destFile.renameTo(destFile1)
                if (!rename) {
                    sendProgress(
                        producer, dest,
                        url, 2,
                        RequestException(-10004, "rename file fail"),
                        totalSize, progressSize
                    )
                    close()
                    return@produce
                }
                // The final success result repeats the last byte counts.
                sendProgress(
                    producer,
                    dest,
                    url,
                    1,
                    totalSize = totalSize,
                    progressSize = progressSize
                )
                close()
            } catch (e: Exception) {
                // Any exception, including a failed await, is converted and reported without byte
                // counts.
                sendProgress(
                    producer,
                    dest,
                    url,
                    2,
                    RequestException.transformException(e)
                )
                close()
            } finally {
                // Closes both streams on every path, including the early returns. A failure while
                // closing sends one more status-2 result.
                try {
                    input?.close()
                } catch (e: IOException) {
                    sendProgress(
                        producer,
                        dest,
                        url,
                        2,
                        RequestException.transformException(e),
                        totalSize,
                        progressSize
                    )
                    close()
                }
                try {
                    output?.close()
                } catch (e: IOException) {
                    sendProgress(
                        producer,
                        dest,
                        url,
                        2,
                        RequestException.transformException(e),
                        totalSize,
                        progressSize
                    )
                    close()
                }
            }
        }

}
