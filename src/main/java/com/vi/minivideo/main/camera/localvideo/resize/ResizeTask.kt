/*
 * Splits a mixed list of images and videos by media type, sends the images to ResizeImageTask and
 * the videos with their clip ranges to ResizeVideoTask, then writes the resized paths back onto
 * the original items in input order. Each sub-task reports through a nested callback class. These
 * callbacks advance a shared progress counter and set their side's done flag. When both flags are
 * set, the merge runs on the io scheduler and the listener gets resizeEnd on the main thread.
 * startResize resets all of this shared state on every call.
 */
package com.vi.minivideo.main.camera.localvideo.resize

import com.vi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class ResizeTask(config: MediaResizeConfig) {

    /**
     * resize task
     */
    private val videoTask: ResizeVideoTask = ResizeVideoTask(config.resizeQuality)
    private val imageTask: ResizeImageTask = ResizeImageTask(config)

    /**
     * media info
     */
    private val imagePaths = ArrayList<String>()
    private val videoPaths = ArrayList<String>()
    private val multiClipInfos = ArrayList<MultiClipVideoInfo>()
    private val mediaInfos = ArrayList<ResizeMediaInfo>()
    /**
     * These collect sub-task outputs in the order each sub-task returns them, which the merge
     * relies on.
     */
    private val resizedVideoPaths = ArrayList<String>()
    private val resizedImagePaths = ArrayList<String>()

    /**
     * tags
     */
    private val progressCount = AtomicInteger()
    /**
     * The merge runs only once both flags are true; a side with no items is marked done before
     * anything starts.
     */
    private var videoDone = AtomicBoolean()
    private var imageDone = AtomicBoolean()

    interface IResizeListener {
        fun resizeStart()
        fun resizeProgress(current: Int, total: Int)
        fun resizeFailure(type: Int?, msg: String?)
        fun resizeEnd(list: ArrayList<ResizeMediaInfo>)
    }

    /**
     * Reports failures with type 2 and cancels the video task; a failure does not set videoDone.
     */
    class ResizeVideoCallback(private val listener: IResizeListener?, private val task: ResizeTask) : ResizeVideoTask.IResizeVideoListener {
        override fun resizeStart() {
        }

        override fun resizeFailure(msg: String?) {
            listener?.resizeFailure(2, msg)
            task.videoTask.cancel()
        }

        override fun resizeProcess(count: Int, total: Int) {
            // The sub-task's own count and total are ignored, so progress spans the whole batch.
            // For example, 2 images and 1 video give totals of 3, and each callback moves the same
            // counter.
            listener?.resizeProgress(task.progressCount.incrementAndGet(), task.mediaInfos.size)
        }

        override fun resizeEnd(list: MutableList<String>) {
            task.resizedVideoPaths.addAll(list)
            task.videoDone.set(true)
            checkResizeFinishOf(task, listener)
        }
    }

    /**
     * Image counterpart of the video callback: it reports failures with type 1 and cancels every
     * image job.
     */
    class ResizeImageCallback(private val listener: IResizeListener?, private val task: ResizeTask) : ResizeImageTask.IResizeImageListener {

        override fun resizeStart() {
        }

        override fun resizeFailure(msg: String?) {
            listener?.resizeFailure(1, msg)
            task.imageTask.cancelAll()
        }

        override fun resizeProcess(count: Int, total: Int) {
            listener?.resizeProgress(task.progressCount.incrementAndGet(), task.mediaInfos.size)
        }

        override fun resizeEnd(list: MutableList<String>) {
            task.resizedImagePaths.addAll(list)
            task.imageDone.set(true)
            checkResizeFinishOf(task, listener)
        }
    }

    private fun checkResizeFinish(listener: IResizeListener?) {
        // Both callbacks call this, so whichever side finishes last triggers the merge.
        if (imageDone.get() && videoDone.get()) {
            Observable.just(mediaInfos)
                    .map {
                        // Separate cursors pair outputs to inputs by position. For [image, video,
                        // image] with image results [a, c] and video results [b], the items get a,
                        // b and c. A result list shorter than its type's count throws here, and
                        // the error branch reports resizeFailure with a null type.
                        var imageIndex = 0
                        var videoIndex = 0
                        it.forEach {
                            when (it.mediaType) {
                                1 ->
                                    it.resizePath = resizedImagePaths[imageIndex++]
                                2 -> {
                                    it.resizePath = resizedVideoPaths[videoIndex++]
                                }
                            }
                        }
                        it
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        listener?.resizeEnd(it)
                    }, {
                        listener?.resizeFailure(null, "check resize finish error ${it.message}")
                        it.printStackTrace()
                    })
        }
    }

    companion object {
        fun checkResizeFinishOf(task: ResizeTask, listener: IResizeListener?) {
            task.checkResizeFinish(listener)
        }
    }

    fun startResize(list: List<ResizeMediaInfo>, listener: IResizeListener?) {
        listener?.resizeStart()

        progressCount.set(0)
        imagePaths.clear()
        videoPaths.clear()
        multiClipInfos.clear()
        mediaInfos.clear()
        resizedVideoPaths.clear()
        resizedImagePaths.clear()

        list.run {
            for (media in list) {
                when (media.mediaType) {
                    1 ->
                        imagePaths.add(media.originalInfo.path)
                    2 -> {
                        videoPaths.add(media.originalInfo.path)
                        // A video without clip info gets a clip ending at its full duration, so
                        // multiClipInfos stays index-aligned with videoPaths.
                        if (media.multiClipVideoInfo == null) {
                            multiClipInfos.add(MultiClipVideoInfo(media.originalInfo.path, media.originalInfo.duration).apply {
                                clipEnd = media.originalInfo.duration
                            })
                        } else {
                            multiClipInfos.add(media.multiClipVideoInfo)
                        }
                    }
                }
                // Items of any type are kept, including types other than 1 or 2, which get no
                // resizePath. This list fixes the result order and the progress total.
                mediaInfos.add(media)
            }
        }

        // With an empty input, both flags become true but nothing calls checkResizeFinish, so no
        // resizeEnd is sent.
        imageDone.set(imagePaths.size == 0)
        if (!imageDone.get()) {
            imageTask.resizeImages(imagePaths, ResizeImageCallback(listener, this))
        }
        videoDone.set(videoPaths.size == 0)
        if (!videoDone.get()) {
            videoTask.resizeVideoWithClip(videoPaths, multiClipInfos, ResizeVideoCallback(listener, this))
        }
    }
}
