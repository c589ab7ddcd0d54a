/*
 * Applies an effect filter to a clip's background video with MediaProcessor and reports the result
 * to an Rx emitter. addEffectToVideo builds the processor, reads encode quality and bitrate from
 * preferences, adds a filter whose parameter points at the effect file, and starts processing.
 * When processing ends, the nested listener releases the processor, moves the backup video back
 * over the background path, and then emits the clip info or an error. restoreBackupVideo is also
 * called by ClipBackgroundResultHandler when clipping fails.
 */
package com.vi.musicphotoalbum.util

import android.content.Context
import com.alrabex.api.process.IMediaListener
import com.alrabex.api.process.MediaProcessor
import com.yy.mobile.util.pref.CommonPref
import io.reactivex.ObservableEmitter
import logging.Logger
import tv.athena.util.common.FileUtils
import flags.FeatureFlags
import java.io.File
import java.util.HashMap

/**
 * For SmartClipVideo Task: clips the input videos/images and adds effect filters.
 */
class SmartClipVideoTask(context: Context) {

    companion object {}

    /**
     * Stored in InputVideoInfo.mediaType to tell video inputs from image inputs.
     */
    enum class InputMediaType {
        TYPE_VIDEO, TYPE_IMAGE
    }

    /**
     * Given to the constructor; addEffectToVideo hands its application context to the processor.
     */
    private var context: Context = context

    /**
     * Holds the processor so it can release it. Both the error path and the end path release it
     * and restore the backup before the subscriber is told the outcome.
     */
    private class VideoEffectListener(private val processor: MediaProcessor, private val task: SmartClipVideoTask,
                                      private val info: ClipVideoInfo, private val emitter: ObservableEmitter<ClipVideoInfo>)
        : IMediaListener {
        override fun onExtraInfo(p0: Int, p1: String?) {
        }

        override fun onError(p0: Int, p1: String?) {
            Logger.warn("SmartClipVideoTask", "video add effect error, code = $p0, msaage = $p1")
            processor.release()
            task.restoreBackupVideo(info)
            emitter.onError(Throwable(p1))
            emitter.onComplete()
        }

        override fun onProgress(p0: Float) {
            Logger.warn("SmartClipVideoTask", "progress: $p0")
        }

        override fun onEnd() {
            Logger.warn("SmartClipVideoTask", "video add effect end")
            processor.release()
            task.restoreBackupVideo(info)
            emitter.onNext(info)
            emitter.onComplete()
        }

    }

    internal fun restoreBackupVideo(info: ClipVideoInfo) {
        // The backup name is joined with a separator, but the background path is appended
        // directly. For example, resPath "/r" and backgroundPath "/bg.mp4" give "/r/bg.mp4", with
        // the backup at "/r/backupvideo.mp4". A null imageEffect appends the text "null".
        val backupVideo = info.resPath + File.separator + "backupvideo.mp4"
        val srcVideoPath = info.resPath + info.imageEffect?.backgroundPath
        FileUtils.delete(srcVideoPath)     // delete the old file
        val r = FileUtils.moveFile(backupVideo, srcVideoPath)
        Logger.warn("SmartClipVideoTask", "move file success = $r")
    }

    /**
     * The source is the background file under resPath, which ClipBackgroundResultHandler has just
     * replaced with the clipped video.
     */
    internal fun addEffectToVideo(info: ClipVideoInfo, emitter: ObservableEmitter<ClipVideoInfo>) {
        Logger.warn("SmartClipVideoTask", "video add effect")
        FeatureFlags.initialize()
        val srcVideoPath = info.resPath + info.imageEffect?.backgroundPath
        var context = context.applicationContext
        val processor = MediaProcessor(context, srcVideoPath,
            info.outputPath,
            null)
        FeatureFlags.setEnabled(false)
        // Quality defaults to 22 when no preference is stored.
        processor.setEncodeQuality(CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_QUALITY", 22))
        // The stored int is divided by 1000 as a float, so the default 2500 becomes 2.5.
        processor.setEncodeBitrate(CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_BITRATE", 2500) / 1000.toFloat())
        val filter = processor.getFilter()
        // The returned id selects this filter when its parameters are updated below.
        val filterId = filter.addFilter(8, "-1")
        val filterData = HashMap<Int, Any>()
        // Parameter key 1 holds the effect file path, which is built the same way as the
        // background path.
        filterData[1] = info.resPath + info.imageEffect?.effectPath
        filter.updateFilterParams(filterId, filterData)
        processor.setMediaListener(VideoEffectListener(processor, this, info, emitter))
        processor.process()
    }

}
