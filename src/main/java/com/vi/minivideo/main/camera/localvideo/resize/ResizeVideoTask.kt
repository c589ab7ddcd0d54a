/*
 * Resizes or clip-transcodes a list of videos one at a time into the current draft folder and
 * reports progress to an optional listener. resizeVideoWithClip chains one Observable.create block
 * per source on an io thread and delivers listener callbacks on the main thread. resizeOrTranscode
 * reads size and rotation, then copies the file or hands it to MediaTranscoder, whose callbacks
 * finish that item through ResizeMediaListener. cancel disposes every stream started by the task.
 */
package com.vi.minivideo.main.camera.localvideo.resize

import android.media.MediaMetadataRetriever
import com.alrabex.api.process.MediaTranscoder
import com.alrabex.api.process.VideoProcessor
import com.vi.basesdk.util.FileUtil3
import com.vi.minivideo.draft.DraftDao
import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo
import com.vi.minivideo.main.camera.model.CameraModel
import com.yy.mobile.util.VersionUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import app.AppContext

/**
 * The value 1, 2 or 3 sets the target short side to 540, 720 or 1080. Any other value makes each
 * item throw IllegalArgumentException, which Observable.create routes to resizeFailure.
 */
class ResizeVideoTask(val resizeQuality: Long) {

    private val disposables: CompositeDisposable = CompositeDisposable()
    private val pathProvider = DraftDao()
    /**
     * Read once at construction, so every output of this task goes into the folder of the draft id
     * current at that moment.
     */
    private val sessionId = CameraModel.getInstance().draftId
    lateinit var disposable: Disposable

    // Returns true when the video codec is not h264, i.e. the video has to be transcoded.
    fun isH264(videoFilePath: String): Boolean {
        return VideoProcessor.getMediaInfo(videoFilePath, false).videoCodec != "h264"
    }

    fun resizeVideoWithClip(
        list: MutableList<String>, clipList: MutableList<MultiClipVideoInfo>?, listener: IResizeVideoListener?
    ): Disposable {
        listener?.resizeStart()
        var index = 1
        val outputList = mutableListOf<String>()
        // counter counts the results that reached the map step. Its value when an item is mapped
        // picks that item's clip info; getOrNull gives null when clipList is null or too short.
        val counter = AtomicInteger()
        // concatMap runs one inner Observable at a time, so each video finishes before the next
        // starts and output numbering follows input order.
        val observable = Observable.fromIterable(list).concatMap { path ->
            val scaleVideoPath = getScaleVideoPath(index++)
            outputList.add(scaleVideoPath)
            createResizeObservable(path, scaleVideoPath, clipList?.getOrNull(counter.get()), resizeQuality)
        }
        // Each emitted path becomes a running count, e.g. resizeProcess(2, 3) after the second of
        // three videos.
        disposable =
            observable.map { counter.incrementAndGet() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ curCount ->
                    listener?.let {
                        it.resizeProcess(curCount, list.size)
                    }
                }, { e: Throwable ->
                    listener?.let { it.resizeFailure(e.message) }
                }, {
                    listener?.resizeEnd(outputList)
                })
        disposables.add(disposable)
        return disposable
    }

    private fun getScaleVideoPath(index: Int): String {
        // The index starts at 1, so the first video is written to scale_video_1.mp4.
        return pathProvider.getDraftPath(sessionId) + "${File.separator}scale_video_$index.mp4"
    }

    private fun createResizeObservable(func: String, scaleVideoPath: String, clipVideoInfo: MultiClipVideoInfo?, quality: Long): Observable<String> {
        return Observable.create {
            resizeOrTranscode(scaleVideoPath, func, quality, this, clipVideoInfo, it)
        }
    }

    private fun resizeOrTranscode(scaleVideoPath: String, func: String, resizeQuality: Long, task: ResizeVideoTask, clipVideoInfo: MultiClipVideoInfo?, emitter: ObservableEmitter<String>) {
        if (!File(scaleVideoPath).parentFile.exists()) {
            File(scaleVideoPath).parentFile.mkdirs()
        }
        // 视频转码
        val mediaRetriever = MediaMetadataRetriever()
        var rotation = 0
        var videoWidth = 0
        var videoHeight = 0
        try {
            mediaRetriever.setDataSource(func)
            // 视频长宽
            rotation =
                mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt()
            videoWidth =
                mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
            videoHeight =
                mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
        } finally {
            mediaRetriever.release()
        }
        // Width and height are swapped for rotated videos to get the displayed shape; e.g. a
        // stored 1920x1080 video with rotation 90 is treated as 1080x1920.
        if (rotation == 90 || rotation == 270) {
            val temp = videoWidth
            videoWidth = videoHeight
            videoHeight = temp
        }
        val width: Int
        val height: Int
        // The shorter side becomes the quality size and the other side keeps the aspect ratio,
        // truncated by toInt. For example, quality 2 on 1920x1080 gives 720 high and 720*1920/1080
        // = 1280 wide.
        when (resizeQuality) {
            1L -> {
                if (videoWidth > videoHeight) {
                    height = 540
                    width = (540 * (videoWidth.toFloat() / videoHeight)).toInt()
                } else {
                    width = 540
                    height = (540 * (videoHeight.toFloat() / videoWidth)).toInt()
                }
            }
            2L -> {
                if (videoWidth > videoHeight) {
                    height = 720
                    width = (720 * (videoWidth.toFloat() / videoHeight)).toInt()
                } else {
                    width = 720
                    height = (720 * (videoHeight.toFloat() / videoWidth)).toInt()
                }
            }
            3L -> {
                if (videoWidth > videoHeight) {
                    height = 1080
                    width = (1080 * (videoWidth.toFloat() / videoHeight)).toInt()
                } else {
                    width = 1080
                    height = (1080 * (videoHeight.toFloat() / videoWidth)).toInt()
                }
            }
            else -> {
                throw IllegalArgumentException("wrong resizeQuality params.only 540p or 720p or 1080p support")
            }
        }
        val h264 = task.isH264(func)
        var needClip = false
        clipVideoInfo?.let {
            // With start 0, end 5000 and length 10000, 5000 != 10000 gives true; null clip info
            // leaves it false.
            needClip = it.clipEnd - it.clipStart != it.videoLength
        }
        Logger.warn(TAG, "isH264 = $h264, needClip = $needClip")
        // When isH264 reports false and no clip is needed, the source is copied unchanged and the
        // item ends at once with the copy's path.
        if (!h264 && !needClip) {
            Logger.warn(TAG, "no transcode.")
            FileUtil3.copyFile(func, scaleVideoPath)
            emitter.onNext(scaleVideoPath)
            emitter.onComplete()
        } else {
            Logger.warn(TAG, "need transcode")
            val videoProcessor = MediaTranscoder(true)
            videoProcessor.setPath(func, scaleVideoPath)
            val meta = VersionUtil.getLocalName(
                AppContext.getContext()
            )
            videoProcessor.setMetadata(meta)
            videoProcessor.setOutputSize(width, height)
            clipVideoInfo?.let {
                Logger.warn(TAG, "clip start = ${it.clipStart}, end = ${it.clipEnd}")
                // The clip bounds are divided by 1000 before being passed on, e.g. 5000 becomes
                // 5.0.
                videoProcessor.setClipRange(it.clipStart / 1000.0f, it.clipEnd / 1000.0f)
            }
            Logger.warn(TAG, "width = $width, height = $height")
            videoProcessor.setOutputSize(width, height)
            videoProcessor.setMediaListener(ResizeMediaListener(emitter, func))
            videoProcessor.transcode()
        }
    }

    fun cancel() {
        // clear disposes every stream added so far, which stops further listener callbacks, and
        // the container can still be used by later calls.
        disposables.clear()
    }

    interface IResizeVideoListener {
        fun resizeStart()

        fun resizeProcess(curCount: Int, total: Int)

        fun resizeFailure(msg: String?)

        fun resizeEnd(outVideos: MutableList<String>)
    }

    companion object {
        private const val TAG = "ResizeVideoTask"
    }
}
