/*
 * Downloads one URL into a temporary "_tmp" file beside the target, resuming with a Range request
 * when that file already holds data, then renames it over the target and reports progress and
 * results through an RxJava emitter. download() runs the call synchronously and on success goes
 * through the MD5 shortcut, total size lookup, size check, streaming copy and final rename. Any
 * failure lands in processException, which may call download() again. Cancellation state is shared
 * between the emitter's disposal and the cancelInside flag, and mCall holds the current call so
 * either route can abort it. compareTo orders instances by priority, then by serial number.
 */
package com.yy.mobile.http.download

import com.yy.mobile.http.MetricsUtils
import com.yy.mobile.http.OkhttpClientMgr
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.MD5Utils
import io.reactivex.ObservableEmitter
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import logging.Logger
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.Source
import okio.appendingSink
import okio.buffer
import okio.sink

class Downloader(val url: String, savePath: String, private val mEmitter: ObservableEmitter<FileInfo>, var priority: Int) : Comparable<Downloader> {

    companion object {
        private const val TAG = "Downloader"
        /**
         * Shared by every instance, so each Downloader gets a unique, increasing serial number for
         * logs and ordering.
         */
        private val DOWNLOADER_SERIAL_INCREMENT = AtomicInteger()
        private const val HTTP_CODE_PARTIAL = 206
        private const val HTTP_CODE_OK = 200    // 不支持 Range
        /**
         * Returned when the Range start lies past the resource's end; download() then deletes the
         * temp file.
         */
        private const val HTTP_CODE_RANGE_INVALID = 416
    }

    val saveFile = File(savePath)
    private val mTmpSaveFile: File
    private val mCurDownloadSerialNo: Int
    /**
     * Set by cancelInside(); isCanceled, checkDownloadCanceled and processException all treat it
     * like a disposed emitter.
     */
    var cancelInside = false
    private val mMaxRetryCount = 3
    /**
     * Counts retries made by processException; getTimeout also reads it to lengthen timeouts.
     */
    private var mCurrentRetryCount = 0
    /**
     * Replaced on each attempt, so a cancel always reaches the call currently running.
     */
    private var mCall: Call? = null
    /**
     * Set only after a successful rename, so the cancellable then leaves the call alone.
     */
    private var mIsCompleted = false

    init {
        mCurDownloadSerialNo = DOWNLOADER_SERIAL_INCREMENT.incrementAndGet()
        val dir = saveFile.parentFile
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The temp file's length is the resume offset sent in the Range header.
        mTmpSaveFile = File(dir, saveFile.name + "_tmp")
        // Runs when the subscriber disposes; cancelling the call makes execute or the body read
        // throw, and processException turns that into a cancel exception.
        mEmitter.setCancellable {
            if (!mIsCompleted)
                mCall?.cancel()
            Logger.info(TAG, "Emitter Canceled? ${mEmitter.isDisposed} Completed? ${mIsCompleted}")
        }
        Logger.infoFormat(TAG, "Add Downloader SerialNo %s url %s , File: %s ", mCurDownloadSerialNo, url, saveFile.name)
    }

    private fun buildRequest(tmpSaveFile: File, url: String) : Request {
        val builder = Request.Builder().url(url)
        // Range is sent only for a non-empty temp file; e.g. 4096 stored bytes give "bytes=4096-",
        // with FORCE_NETWORK so no cached answer replaces the partial one.
        if (tmpSaveFile.exists() && tmpSaveFile.length() > 0) {
            // Tips: HTTP 文件流断点续传Java实现的请求头 RANGE字段
            val rangeHeaderStr = String.format("bytes=%s-", tmpSaveFile.length())
            builder.addHeader("Range", rangeHeaderStr)
            Logger.infoFormat(TAG, "URL: %s Save File Exist: Range: %s", url, tmpSaveFile.length())
            builder.cacheControl(CacheControl.FORCE_NETWORK)
        }
        return builder.build()
    }

    fun download() {
        if (isCanceled()) {
            return
        }
        val timeStart = System.currentTimeMillis()
        var fileSize = 0L
        mEmitter.onNext(FileInfo(null, 0, false, url))
        // Timeouts come from getTimeout, so every retry builds a client with a longer limit.
        val mOkHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_DOWNLOAD).newBuilder()
                .connectTimeout(getTimeout(), TimeUnit.SECONDS).readTimeout(getTimeout(), TimeUnit.SECONDS).build()
        val call = mOkHttpClient.newCall(buildRequest(mTmpSaveFile, url))
        mCall = call
        var response: Response? = null
        try {
            response = call.execute()
            Logger.debug(TAG, "Download response Code:${response.code}, url:$url, response spent time millisecond:${System.currentTimeMillis() - timeStart}")
            // Checked once the headers arrive, before anything is written.
            checkDownloadCanceled()
            if (response.isSuccessful) {
                // An existing target whose MD5 matches skips the body entirely; fileSize then
                // stays 0.
                if (checkDownloadedFileValid(response)) {
                    Logger.info(TAG, "Downloaded File existed, dont need re download")
                    mEmitter.onNext(FileInfo(saveFile, 100, true, url))
                    mEmitter.onComplete()
                } else {
                    fileSize = getTotalSize(response)
                    checkFileSizeValid(response, fileSize)
                    copyStream(mEmitter, response, fileSize)
                    notifyDownloadResult(mEmitter, fileSize, url)
                }
                val timeSpent = System.currentTimeMillis() - timeStart
                reportResultCode(MetricsUtils.getUrlPrefix(url), 0, timeSpent)
                Logger.info(TAG, "Download Success url:$url, fileSize:$fileSize, Total time:$timeSpent, speed:${fileSize / timeSpent} kb/s")
            } else {
                Logger.log(TAG, "response.code = " + response.code)
                // After a 416, deleting the temp file means a later attempt sends no Range and
                // starts over.
                if (response.code == HTTP_CODE_RANGE_INVALID) {
                    mTmpSaveFile.delete()
                }
                throw DownloadException.httpCodeException(response.code)
            }
        } catch (t: Throwable) {
            // Also receives the cancel exceptions from checkDownloadCanceled and the HTTP-code
            // exception thrown above.
            processException(t, timeStart)
        } finally {
            FileUtil.safeClose(response?.body)
        }
    }

    private fun checkDownloadCanceled() {
        if (mEmitter.isDisposed) {
            Logger.info(TAG, "Download url:$url Canceled, Skip throw Exception")
            throw DownloadException.cancelException()
        } else if (cancelInside) {
            Logger.info(TAG, "Download url:$url Canceled Inside, Skip throw Exception")
            throw DownloadException.cancelInsideException()
        }
    }

    /**
     * True only when the target exists and a non-empty content-md5 header equals the file's Base64
     * MD5; a missing header falls back to "" and yields false.
     */
    private fun checkDownloadedFileValid(response: Response): Boolean {
        if (!saveFile.exists()) {
            return false
        }
        val md5 = response.header("content-md5", "")
        if (md5 == "") {    // TODO 测试服务器反复多次请求的情况
            return false    // 服务器没有返回 MD5 就会走到这里, 要不要重试.
        }

        return md5 == MD5Utils.getFileMD5Base64String(saveFile)
    }

    /**
     * Only for 206: the Content-Range total must equal the stored bytes plus the body length, e.g.
     * 10000 = 4000 + 6000. On a mismatch the temp file is deleted, so the next try restarts.
     */
    private fun checkFileSizeValid(response: Response, fileSize: Long) {
        if (response.code != HTTP_CODE_PARTIAL) {
            return
        }
        if (fileSize != mTmpSaveFile.length() + (response.body?.contentLength() ?: 0)) {
            Logger.log(TAG, "checkFileSizeValid URL: mUrl Response Size Error! url:" + url + " fileSize: " + fileSize)
            mTmpSaveFile.delete()
            response.body?.close()
            throw DownloadException.responseSizeInvalid("checkFileSizeValid File Size Invalid! url:$url File:${mTmpSaveFile.name}")
        }
    }

    /**
     * A 206 appends to the temp file; any other code opens a plain sink, which truncates it first,
     * so the progress offset read next is 0 there and the stored length for 206. apply keeps the
     * source so finally can close it.
     */
    private fun copyStream(emitter: ObservableEmitter<FileInfo>, response: Response, fileSize: Long) {
        var sink: BufferedSink? = null
        var source: Source? = null
        try {
            sink = if (response.code == HTTP_CODE_PARTIAL) {
                mTmpSaveFile.appendingSink().buffer()
            } else {
                mTmpSaveFile.sink().buffer()
            }

            sink.writeAll(ProgressSource(emitter, mTmpSaveFile.length(), fileSize, response.body!!.source()).apply { source = this })
            sink.flush()
        } finally {
            sink?.close()
            source?.close()
            response.close()
        }
    }


    /**
     * -1 means the total is unknown, which makes notifyDownloadResult skip its length check.
     */
    private fun getTotalSize(response: Response): Long {
        val fileSize: Long
        if (response.code == HTTP_CODE_PARTIAL) {
            fileSize = parseContentRange(response)
        } else if (response.code == HTTP_CODE_OK) { // 服务器端不支持续传
            fileSize = response.body!!.contentLength()
        } else {
            fileSize = -1
        }
        return fileSize
    }

    /**
     * Takes the text after "/", e.g. "bytes 4000-9999/10000" gives 10000; a missing header or a
     * parse error leaves -1.
     */
    private fun parseContentRange(response: Response): Long {
        var fileSize = -1L
        try {
            val contentRange = response.header("Content-Range")
            var remainFileSize: String? = null
            if (contentRange != null) {
                remainFileSize = contentRange.substring(contentRange.indexOf("/") + 1)
            }
            if (remainFileSize != null) {
                fileSize = remainFileSize.toInt().toLong()
            }
        } catch (ignore: Exception) {
        }

        return fileSize
    }

    private fun notifyDownloadResult(emitter: ObservableEmitter<FileInfo>, fileSize: Long, url: String) {
        if (emitter.isDisposed) {
            Logger.info(TAG, "Had been Cancel! Skip notify Result!")
            return
        }
        // A known total that differs from the temp length is reported as incomplete, and no rename
        // happens.
        if (fileSize != -1L && (mTmpSaveFile.length() != fileSize)) {
            emitter.onError(IOException("Something Error?? File Not Completed?"))
        } else {
            if (saveFile.exists()) {
                // The old target is removed first so the rename can take its place.
                saveFile.delete()
            }
            if (mTmpSaveFile.renameTo(saveFile)) {
                emitter.onNext(FileInfo(saveFile, 100, true, url))
                mIsCompleted = true
                emitter.onComplete()
            } else {
                emitter.onError(IOException("Rename Failed!:${saveFile.name}"))
            }
        }
    }

    /**
     * If either cancel route is active, no onError is emitted. Otherwise a retriable error reruns
     * download() at most three times, resuming from whatever the temp file now holds; the early
     * return leaves metrics to that nested call.
     */
    private fun processException(t: Throwable, timeStart: Long) {
        Logger.log(TAG, "Download Error? SerialNo:$mCurDownloadSerialNo " + t)
        var downloadException = DownloadException.transformException(t)
        if (mEmitter.isDisposed) {
            Logger.info(TAG, "Download url:$url Canceled, Skip throw Exception")
            downloadException = DownloadException.cancelException()
        } else if (cancelInside) {
            downloadException = DownloadException.cancelInsideException()
            Logger.info(TAG, "Download url:$url Canceled Inside, Skip throw Exception")
        }else {
            if (downloadException.needRetry()) {
                if (mCurrentRetryCount < mMaxRetryCount) {
                    Logger.info(TAG, "Download Error url:$url, Error: ${t.message}, mCurrentRetryCount$mCurrentRetryCount")
                    mCurrentRetryCount++
                    download()
                    return
                }
            }
            Logger.log(TAG, "Download failed url:$url, , Error:${t.message}")
            if (!isCanceled()) {
                mEmitter.onError(downloadException)
            }
        }
        reportResultCode(MetricsUtils.getUrlPrefix(url), downloadException.code, System.currentTimeMillis() - timeStart)
    }

    /**
     * The emitter stays live, so processException sees cancelInside and emits no error.
     */
    fun cancelInside() {
        cancelInside = true
        mCall?.cancel()
        Logger.info(TAG, "Downloader Canceled Inside SerialNo $mCurDownloadSerialNo")
    }

    /**
     * Lower priority values compare as smaller; at equal priority the newer serial is smaller,
     * e.g. serials 5 and 3 give 3 - 5 = -2 for serial 5.
     */
    override fun compareTo(other: Downloader): Int {
        if (this.priority == other.priority) {
            return other.mCurDownloadSerialNo - this.mCurDownloadSerialNo
        } else {
            return this.priority - other.priority
        }
    }

    private fun getTimeout() : Long {
        // 15 seconds on the first attempt, then 20, 25 and 30 on the three retries.
        return (15 + 5 * mCurrentRetryCount).toLong()
    }

    private fun reportResultCode(urlPrefix: String, code: Int, spend: Long) {
        Logger.debugFormat(TAG, "Http: %s Code: %s Spend: %s", urlPrefix, code, spend)
    }

    fun isCanceled() : Boolean {
        return mEmitter.isDisposed || cancelInside
    }

    override fun toString(): String {
        return "Downloader: SerialNo:${mCurDownloadSerialNo} Priority:${priority} Url:${url} SavePath:${saveFile}"
    }
}
