/*
 * Uploads a local video file and reports start, progress, completion and failure to an
 * IDownloadListener. uploadFile checks that the file exists and picks the callback scheduler: the
 * main thread when upload is true, otherwise io. It then starts a type-specific Rx chain and
 * stores its Disposable in uploadTasks under the file's absolute path; each chain's doFinally
 * removes that entry again. The video chain first gathers size, duration, MD5 and a cover image,
 * then uploads video and cover in parallel and folds both into one percentage and one JSON result.
 * Covers come from MediaMetadataRetriever, ThumbnailUtils or FFmpeg in turn, saved as JPEGs under
 * a video_cover directory.
 */
package com.ixvera.ailove.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dralavo.arch.observable.AsyncMultiCall
import com.dralavo.arch.observable.ObservableCreator
import com.dralavo.commonutil.fileloader.FileLoader
import com.dralavo.commonutil.fileloader.IDownloadListener
import com.dralavo.commonutil.util.SignUtil
import com.dralavo.log.AppLogger
import com.dralavo.storage.upload.aliyun.AliyunUploader
import com.alrabex.api.process.IMediaListener
import com.ixvera.bi.videoeditor.util.FFmpegHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.AppContext
import upload.UploadProgress
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

object BiFileUploader {

    /**
     * Running uploads keyed by absolute file path. The map is synchronized because entries are
     * added on the caller's thread and removed in doFinally on the observe scheduler. A second
     * upload of the same path replaces the stored Disposable.
     */
    private val uploadTasks = Collections.synchronizedMap(HashMap<String, Disposable>())

    /**
     * Routes to uploadFile with ResType.VIDEO, so only the video branch is reached through this
     * entry point.
     */
    fun uploadVideoFile(path: String?, upload: Boolean, callback: IDownloadListener?) {
        uploadFile(ResType.VIDEO, path, upload, callback)
    }



    private fun uploadFile(resType: ResType, path: String?, upload: Boolean, callback: IDownloadListener?) {
        val file = path?.run { File(this) }
        val observeScheduler = if (upload) AndroidSchedulers.mainThread() else Schedulers.io()
        if (file == null || !file.exists()) {
            // A null path or missing file is still reported through a one-item Observable, so the
            // failure arrives on the same scheduler as success callbacks would. A null path is
            // reported as an empty string.
            Observable.just<Int>(1)
                .subscribeOn(Schedulers.io())
                .observeOn(observeScheduler)
                .subscribe {
                    callback?.onLoadingFailed(path ?: "", "上传的本地文件不存在")
                }
            return
        }
        val task = when (resType) {
            ResType.PICTURE -> startPictureUpload(PictureUploadParams(file, callback, observeScheduler))
            ResType.VIDEO -> startVideoUpload(VideoUploadParams(file, callback, observeScheduler))
            ResType.OTHER -> startOtherUpload(UploadParams(file, callback, observeScheduler))
        }
        uploadTasks[file.absolutePath] = task
    }

    private fun startOtherUpload(params: UploadParams): Disposable {
        // Ensures onLoadingStarted fires exactly once, on the first emission. If that first
        // emission is already complete, start and complete are reported back to back.
        val firstCallback = AtomicBoolean(true)
        val task = AliyunUploader.instance.uploadFileWithProgress(params.file.absolutePath)
            .subscribeOn(Schedulers.io())
            .observeOn(params.observeScheduler)
            .doFinally {
                uploadTasks.remove(params.file.absolutePath)
            }
            .subscribe({ progress ->
                val lner = params.listener ?: return@subscribe
                if (firstCallback.get()) {
                    firstCallback.set(false)
                    lner.onLoadingStarted(progress.path)
                    if (progress.complete) {
                        lner.onLoadingComplete(progress.path, progress.resultUrl)
                    }
                } else if (progress.complete) {
                    lner.onLoadingComplete(progress.path, progress.resultUrl)
                } else {
                    // Percent of bytes sent, truncated; for example, 512 of 2048 gives 25.
                    val percent = (progress.current * 100f / progress.total).toInt()
                    lner.onLoadingProgressUpdate(progress.path, percent)
                }
            }, {
                // Failures are reported with the local absolute path rather than a path taken from
                // an emission.
                params.listener?.onLoadingFailed(params.file.absolutePath, it.message ?: "未知异常")
            })
        return task
    }

    private fun startPictureUpload(params: PictureUploadParams): Disposable {
        val firstCallback = AtomicBoolean(true)
        val task = Observable.just(params)
            .map {
                val options = BitmapFactory.Options()
                // With inJustDecodeBounds only the image header is read, so width and height are
                // filled without allocating pixels.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(params.file.absolutePath, options)
                val width = options.outWidth
                val height = options.outHeight
                val md5 = SignUtil.getFileMD5(params.file)
                val result = PictureUploadResult(width, height, md5)
                // The result is parked on params so the later map stage can add the uploaded URL
                // to the same object.
                params.result = result
                return@map params
            }
            .flatMap {
                // Replaces the single params item with the upload's progress stream, so exactly
                // one upload runs per call.
                return@flatMap AliyunUploader.instance.uploadFileWithProgress(params.file.absolutePath)
            }
            .map {
                // Only the completing emission gets the URL and the JSON. disableHtmlEscaping
                // keeps characters such as = and & in URLs unescaped in the JSON.
                if (it.complete) {
                    params.result?.let { result ->
                        result.pic = it.resultUrl
                        params.resultStr = GsonBuilder().disableHtmlEscaping().create().toJson(result)
                    }
                }
                return@map it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(params.observeScheduler)
            .doFinally {
                uploadTasks.remove(params.file.absolutePath)
            }
            .subscribe({ progress ->
                val lner = params.listener ?: return@subscribe
                if (firstCallback.get()) {
                    firstCallback.set(false)
                    lner.onLoadingStarted(progress.path)
                    if (progress.complete) {
                        // On completion the listener receives the JSON summary instead of the bare
                        // URL, or an empty string if no result was set.
                        lner.onLoadingComplete(progress.path, params.resultStr ?: "")
                    }
                } else if (progress.complete) {
                    lner.onLoadingComplete(progress.path, params.resultStr ?: "")
                } else {
                    val percent = (progress.current * 100f / progress.total).toInt()
                    lner.onLoadingProgressUpdate(progress.path, percent)
                }
            }, {
                params.listener?.onLoadingFailed(params.file.absolutePath, it.message ?: "未知异常")
            })
        return task
    }

    private fun startVideoUpload(params: VideoUploadParams): Disposable {
        val firstCallback = AtomicBoolean(true)
        // Holds the exact emission after which both URLs exist. The subscriber compares by
        // identity, so only that object is reported as complete.
        val finishProgress = AtomicReference<UploadProgress>()
        // Last byte counts seen from the cover stream and the video stream, summed for the
        // combined percentage.
        val coverSize = AtomicLong(0)
        val videoSize = AtomicLong(0)
        val task = Observable.just(params)
            .map {
                val baseInfo = getVideoInfo(params.file)
                // A cover is required. Throwing here routes the chain straight to the error
                // callback before any upload starts.
                if (baseInfo.cover == null) {
                    throw IllegalStateException("获取视频封面失败")
                }
                params.cover = baseInfo.cover
                // Total bytes across both uploads, used as the percentage denominator; for
                // example, a 200 KB cover plus a 9,800 KB video gives 10,000 KB.
                val size = (params.cover?.length() ?: 0L) + params.file.length()
                val width = baseInfo.width
                val height = baseInfo.height
                // The MD5 covers the video file only, not the cover.
                val md5 = SignUtil.getFileMD5(params.file)
                val duration = baseInfo.duration
                val result = VideoUploadResult(
                    width = width,
                    height = height,
                    duration = duration,
                    md5 = md5,
                    size = size
                )
                params.result = result
                return@map params
            }
            .flatMap {
                //视频和封面一起上传
                val videoTask = AliyunUploader.instance.uploadFileWithProgress(it.file.absolutePath)
                val coverTask = ObservableCreator.create(CoverUploadCall(it.cover!!.absolutePath))
                // merge interleaves emissions from both uploads as they arrive. An error from
                // either one ends the merged stream and reaches the error callback.
                return@flatMap Observable.merge(videoTask, coverTask)
            }
            .map {
                if (it.complete) {
                    // Emissions are told apart by path: CoverUploadCall always emits coverPath,
                    // and the video stream is compared against the video's absolute path.
                    if (it.path == params.cover?.absolutePath) {
                        // The cover URL gets the video size as query parameters; for example,
                        // 720x1280 gives "url?w=720&h=1280". custom_cover copies the same value.
                        params.result?.pic = "${it.resultUrl}?w=${params.result?.width ?: 0}&h=${params.result?.height ?: 0}"
                        params.result?.custom_cover = params.result?.pic ?: ""
                    } else if (it.path == params.file.absolutePath) {
                        params.result?.video = it.resultUrl
                    }
                    // Each merged stream sends its own completing emission, so the first one to
                    // finish is reported as plain progress. Only when both the video and cover URLs
                    // are set is the JSON built, and only this emission is reported complete.
                    if (!params.result?.video.isNullOrEmpty() && !params.result?.pic.isNullOrEmpty()) {
                        params.resultStr = GsonBuilder().disableHtmlEscaping().create().toJson(params.result)
                        finishProgress.set(it)
                    }
                }
                return@map it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(params.observeScheduler)
            .doFinally {
                uploadTasks.remove(params.file.absolutePath)
            }
            .subscribe({ progress ->
                val lner = params.listener ?: return@subscribe
                if (firstCallback.get()) {
                    firstCallback.set(false)
                    // Both streams are reported under the video path, so the listener sees a
                    // single upload.
                    lner.onLoadingStarted(params.file.absolutePath)
                    if (progress === finishProgress.get()) {
                        lner.onLoadingComplete(params.file.absolutePath, params.resultStr ?: "")
                    }
                } else if (progress === finishProgress.get()) {
                    lner.onLoadingComplete(params.file.absolutePath, params.resultStr ?: "")
                } else {
                    if (progress.path == params.cover?.absolutePath) {
                        coverSize.set(progress.current)
                    } else if (progress.path == params.file.absolutePath) {
                        videoSize.set(progress.current)
                    }
                    // Combined percent: with the cover at 200 of 200 and the video at 4,800 of
                    // 9,800, current is 5,000 of 10,000, giving 50. min keeps the value from going
                    // past 100.
                    val total = params.result?.size ?: params.file.length()
                    val current = Math.min(coverSize.get() + videoSize.get(), total)
                    val percent = (current * 100f / total).toInt()
                    lner.onLoadingProgressUpdate(params.file.absolutePath, percent)
                }
            }, {
                params.listener?.onLoadingFailed(params.file.absolutePath, it.message ?: "未知异常")
            })
        return task
    }

    /**
     * 返回外置封面存储的目录
     */
    private fun getExternalCoverDir(): File? {
        try {
            // getExternalFilesDir returns null when shared storage is unavailable. The !! turns
            // that into an exception, which is caught below so the method returns null.
            val result = AppContext.context.getExternalFilesDir("video_cover")!!
            if (!result.exists()) {
                result.mkdirs()
            }
            return result
        } catch (e: Exception) {
            Log.e("FileLoader", "getExternalCoverDir fail", e)
        }
        return null
    }

    /**
     * 返回内置封面存储的目录
     */
    private fun getInternalCoverDir(): File? {
        try {
            // getDir creates the directory under the app's private data if needed, so the mkdirs
            // branch is a secondary guard.
            val result = AppContext.context.getDir("video_cover", Context.MODE_PRIVATE)
            if (!result.exists()) {
                result.mkdirs()
            }
            return result
        } catch (e: Exception) {
            Log.e("FileLoader", "getInternalCoverDir fail", e)
        }
        return null
    }

    /**
     * Tries three sources in order and returns the first that yields a saved JPEG, or null if none
     * does.
     */
    private fun getVideoCover(videoFile: File?): File? {
        if (videoFile == null || !videoFile.exists()) {
            return null
        }
        try {
            var bitmap: Bitmap? = null
            try {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(videoFile.absolutePath)
                    //获取视频帧的bitmap对象
                    bitmap = retriever.frameAtTime
                } finally {
                    // Released in finally so the native retriever is freed even when setDataSource
                    // throws.
                    retriever.release()
                }
            } catch (e: Exception) {
                AppLogger.exception("FileLoader", e)
            }

            if (bitmap == null) {
                //兜底方案，生成视频缩略图
                bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.absolutePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
            }
            var coverFile: File? = null
            if (bitmap != null) {
                coverFile = saveBitmapToFile(videoFile, bitmap)
            }
            // FFmpeg is also tried when a bitmap was obtained but could not be saved.
            if (coverFile == null) {
                coverFile = extractVideoCoverByFFmpeg(videoFile)
            }
            // Any exception in the steps above is swallowed and leads to a null return.
            return coverFile
        } catch (e: Exception) {
            // 获取封面失败时返回 null
        }
        return null
    }

    private fun extractVideoCoverByFFmpeg(videoFile: File): File? {
        val coverFile = createCoverFile() ?: return null
        val ffmpegHelper = FFmpegHelper()
        // The latch is released by onEnd or onError. await is capped at 2 seconds, after which
        // success is judged only by whether the output file exists.
        val downLatch = CountDownLatch(1)
        ffmpegHelper.setMediaListener(LatchMediaListener(downLatch))
        try {
            ffmpegHelper.extractThumbnail(videoFile.absolutePath, 0, coverFile.absolutePath)
            downLatch.await(2, TimeUnit.SECONDS)
        } catch (e: Exception) {
            Log.e("FileLoader", "getVideoCoverByFFmpeg fail", e)
        }
        // The existence check is reliable because createCoverFile deleted any earlier file with
        // the same name.
        if (!coverFile.exists()) {
            return null
        }
        return coverFile
    }

    private fun createCoverFile(): File? {
        // Prefers the external files directory and falls back to the internal one. Returns null if
        // neither exists.
        var parentDir = getExternalCoverDir()
        if (parentDir == null || !parentDir.exists()) {
            parentDir = getInternalCoverDir()
        }
        if (parentDir == null || !parentDir.exists()) {
            return null
        }
        // Names are the current time in milliseconds, so two covers made in the same millisecond
        // share a name; any existing file with that name is deleted first.
        val coverFile = File(parentDir, System.currentTimeMillis().toString() + ".jpg")
        if (coverFile.exists()) {
            coverFile.delete()
        }
        return coverFile
    }

    private fun getVideoInfo(videoFile: File?): VideoBriefInfo {
        val result = VideoBriefInfo()
        if (videoFile == null || !videoFile.exists()) {
            return result
        }
        // The cover is extracted before the metadata read, so a cover can exist even when the
        // metadata read fails.
        result.cover = getVideoCover(videoFile)
        //1、用MediaMetadataRetriever获取信息
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoFile.absolutePath)
            val widthStr =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            // A missing metadata key throws through !!, which the catch below absorbs. Fields read
            // before the failure keep their values, and later ones keep their defaults.
            result.width = widthStr!!.toInt()
            val heightStr =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            result.height = heightStr!!.toInt()
            val durationStr =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Metadata duration is in milliseconds and is truncated to whole seconds; for example,
            // 65,432 gives 65.
            result.duration = durationStr!!.toInt() / 1000
        } catch (e: Exception) {
            AppLogger.exception("FileLoader", e)
        } finally {
            retriever.release()
        }
        //2、从截取到帧的宽高信息
        if (result.width == 0 && result.cover != null) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(result.cover?.absolutePath, options)
            result.width = options.outWidth
            result.height = options.outHeight
        }
        return result
    }

    private fun saveBitmapToFile(videoFile: File, bitmap: Bitmap): File? {
        var fos: FileOutputStream? = null
        try {
            val file = createCoverFile() ?: return null
            fos = FileOutputStream(file)
            // JPEG at quality 100. The file is returned only if compress reports success;
            // otherwise the failure is logged and null is returned.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return file
            }
            AppLogger.w(
                "FileLoader", "saveBitmapToFile fail videoFile=%s coverFile=%s",
                videoFile.absolutePath, file.getAbsoluteFile()
            )
        } catch (e: Exception) {
            AppLogger.error("FileLoader", e, "saveBitmapToFile fail2 videoFile=%s", videoFile.absoluteFile)
        } finally {
            // The stream is closed in every path, including the early return of the file and the
            // exception path.
            try {
                fos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Counts down on both end and error, so the thread waiting in extractVideoCoverByFFmpeg wakes
     * in either case. Progress and extra info are ignored.
     */
    class LatchMediaListener(private val latch: CountDownLatch) : IMediaListener {
        override fun onProgress(percent: Float) {

        }

        override fun onExtraInfo(type: Int, message: String?) {

        }

        override fun onEnd() {
            latch.countDown()
        }

        override fun onError(code: Int, errMessage: String?) {
            latch.countDown()
        }

    }

    /**
     * Adapts FileLoader's callback-based upload to AsyncMultiCall, so ObservableCreator can expose
     * it as an Observable of UploadProgress that merges with the video stream.
     */
    private class CoverUploadCall(private val coverPath: String) : AsyncMultiCall<UploadProgress>, IDownloadListener {
        private var callback: AsyncMultiCall.Callback<UploadProgress>? = null
        /**
         * Read once at construction and used as the total in every emission.
         */
        private val coverSize = File(coverPath).length()

        override fun enqueue(callback: AsyncMultiCall.Callback<UploadProgress>?) {
            this.callback = callback
            // The cover goes to the picture upload endpoint with the headers from
            // UploadResourceUtil.
            val headers = UploadResourceUtil.getUploadHeaders()
            val url = UploadResourceUtil.getPictureUploadUrl()
            FileLoader.uploadFile(coverPath, url, headers, false, this)
        }

        override fun onLoadingComplete(path: String?, result: String?) {
            // The server response is parsed as a PictureUploadResult and its pic field is taken. A
            // parse failure or an empty pic is sent as an error, carrying either the parse
            // exception or a message that includes the raw response.
            val pair = runCatching {
                val fromJson = Gson().fromJson(result, PictureUploadResult::class.java)
                return@runCatching fromJson?.pic ?: ""
            }
            val pic = pair.getOrNull() ?: ""
            if (pic.isEmpty()) {
                callback?.onError(pair.exceptionOrNull() ?: Exception("解析图片上传结果失败 $result"))
                return
            }
            // current equals total and complete is true, with coverPath as the path, so
            // startVideoUpload recognises this emission as the finished cover.
            val progress = UploadProgress(coverPath, pic, true, coverSize, coverSize)
            callback?.onNext(progress)
            callback?.onComplete()
        }

        override fun onLoadingFailed(path: String?, reason: String?) {
            // The error carries both the path and the reason reported by FileLoader.
            val error = RuntimeException("path=$path reason=$reason")
            callback?.onError(error)
        }

        override fun onLoadingStarted(path: String?) {
            // The start is emitted as 0 of coverSize, so the combined count begins with the cover
            // at zero.
            val progress = UploadProgress(coverPath, "", false, 0, coverSize)
            callback?.onNext(progress)
        }

        override fun onLoadingProgressUpdate(path: String?, progress: Int) {
            // Converts the percentage back to bytes for summing with the video; for example, 40
            // percent of 500,000 gives 200,000.
            val progress = UploadProgress(coverPath, "", false, (coverSize * (progress / 100f)).toLong(), coverSize)
            callback?.onNext(progress)
        }

        override fun cancel() {

        }

    }
}
