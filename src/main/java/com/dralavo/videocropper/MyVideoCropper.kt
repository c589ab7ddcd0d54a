/*
 * Builds ffmpeg command strings that trim and/or crop a video and runs them on one
 * FfmpegCommandRunner inside coroutines launched on the IO dispatcher. Runner callbacks go to a
 * MediaListener, which posts each one to the main looper through the notifier Runnables, so
 * CropperListener methods run on the main thread. The trim-and-crop overload runs two commands
 * through a temporary file and uses MultiCmdListener to merge their progress and end events. After
 * cancel or release the scope stays cancelled, so later startCrop calls on the same instance run
 * nothing.
 */
package com.dralavo.videocropper

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alrabex.api.process.IMediaListener
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.Logger
import tv.athena.util.common.FileUtils

class MyVideoCropper {

    companion object {
        private const val TAG = "MyVideoCropper"
    }

    /**
     * One runner is shared by every startCrop call, and each call installs its own listener on it
     * before executing.
     */
    private val ffmpeg = FfmpegCommandRunner()
    private var listener : CropperListener? = null

    /**
     * Parent of the scope's coroutines; cancelling the scope cancels it.
     */
    private var job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)


    fun setListener(listener: CropperListener?) {
        this.listener = listener
    }

    interface CropperListener {
        fun onExtraInfo(extraCode: Int, extraMsg: String?)
        fun onError(code: Int, msg: String?)
        fun onEnd()
        fun onProgress(percent: Float)
    }

    /**
     * Stops the running command, then cancels the scope for good.
     */
    fun cancel() {
        ffmpeg.cancel()
        scope.cancel()
    }

    fun release() {
        cancel()
        ffmpeg.release()
    }

    fun startCrop(sourceFile: String?, startTime: Float, duration: Float, cropRect: Rect,
                  srcWidth: Int, srcHeight: Int, bitRate: Int, outputPath: String) {

        // newW and newH are only the scale target, and the crop rectangle is left as given; for
        // example, 1081x720 is scaled to 1080x720.
        var newW = srcWidth
        var newH = srcHeight
        // the output size must be divisible by 2
        if (srcWidth % 2 == 1) {
            Log.i(TAG, "startCrop: width not divisible by 2 ($srcWidth), will be fix.")
            newW--
        }
        if (srcHeight % 2 == 1) {
            Log.i(TAG, "startCrop: height not divisible by 2 ($srcHeight), will be fix.")
            newH--
        }

        // outputPath must contain a dot, since lastIndexOf would give -1 and substring(0, -1)
        // would throw. For example, "/v/out.mp4" gives the temp path "/v/out_temp_.mp4".
        val idx = outputPath.lastIndexOf(".")
        val pre = outputPath.substring(0, idx)
        val after = outputPath.substring(idx)
        val tempVideoFilePath = pre + "_temp_" + after
        // Locale.US makes %f print '.' as the decimal separator. With -ss before -i the seek
        // happens on the input, and -c copy writes the trimmed streams without re-encoding.
        val cutCmd = String.format(Locale.US, "ffmpeg -ss %f -i \"%s\" -t %f "
                + "-preset ultrafast -r 30 -b:v %d -strict 2 -bf 0 -c copy -y \"%s\"",
            startTime, sourceFile, duration, bitRate, tempVideoFilePath)
        // crop takes width:height:left:top from cropRect, and scale then resizes the result to
        // newW by newH.
        val cropCmd = String.format(Locale.US, "ffmpeg -i \"%s\" "
                + "-vf \"crop=%d:%d:%d:%d,scale=w=%d:h=%d\" -preset ultrafast -max_muxing_queue_size 9999 -y \"%s\"",
            tempVideoFilePath, cropRect.width(), cropRect.height(), cropRect.left, cropRect.top, newW, newH, outputPath)
        Logger.info(TAG, "crop: $cropCmd")
        // Both commands run one after the other in this coroutine, and the temp file is removed
        // only after the second executeCommand returns.
        scope.launch(Dispatchers.IO) {
            // The count of 2 must match the number of executeCommand calls below, or the end is
            // reported at the wrong time.
            ffmpeg.setMediaListener(MultiCmdListener(listener, 2))
            ffmpeg.executeCommand(cutCmd)
            ffmpeg.executeCommand(cropCmd)
            FileUtils.delete(tempVideoFilePath)
        }
    }

    /**
     * Trim-only overload: it takes whole seconds and re-encodes at 30 fps with the given bitrate
     * and no B-frames.
     */
    fun startCrop(sourceFile: String?, startTime: Int, duration: Int,
                  bitRate: Int, destFile: String?) {
        val cmd = String.format(Locale.US, "ffmpeg -i \"%s\" -ss %d -t %d -r 30 "
                + "-preset ultrafast -b:v %d -bf 0 -strict 2 -y \"%s\"",
            sourceFile, startTime, duration, bitRate, destFile)
        Logger.log(TAG, "crop: $cmd")
        scope.launch(Dispatchers.IO) {
            ffmpeg.setMediaListener(MediaListener(listener))
            ffmpeg.executeCommand(cmd)
        }
    }

    /**
     * Crop-only overload, using the same even-size rule as the trim-and-crop version.
     */
    fun startCrop(sourceFile: String?, cropRect: Rect, srcWidth: Int, srcHeight: Int,
                  bitRate: Int, destFile: String?) {
        var newW = srcWidth
        var newH = srcHeight
        // the output size must be divisible by 2
        if (srcWidth % 2 == 1) {
            Log.i(TAG, "startCrop: width not divisible by 2 ($srcWidth), will be fix.")
            newW--
        }
        if (srcHeight % 2 == 1) {
            Log.i(TAG, "startCrop: height not divisible by 2 ($srcHeight), will be fix.")
            newH--
        }

        val cmd = String.format(Locale.US, "ffmpeg -i \"%s\" "
                + "-vf \"crop=%d:%d:%d:%d,scale=w=%d:h=%d\" -r 30 -bf 0 -preset ultrafast -b:v %d -strict 2 -y \"%s\"",
            sourceFile, cropRect.width(), cropRect.height(), cropRect.left, cropRect.top, newW, newH, bitRate, destFile)
        Logger.log(TAG, "crop: $cmd")
        scope.launch(Dispatchers.IO) {
            ffmpeg.setMediaListener(MediaListener(listener))
            ffmpeg.executeCommand(cmd)
        }
    }


    /**
     * Open so that MultiCmdListener can remap progress and end events. The notifiers read listener
     * when they run, so setting it to null drops events that are still queued.
     */
    internal open class MediaListener(var listener : CropperListener?) : IMediaListener {
        private val handler = Handler(Looper.getMainLooper())

        override fun onProgress(prog: Float) {
            handler.post(ProgressNotifier(this, prog))
        }

        override fun onError(err: Int, e: String?) {
            handler.post(ErrorNotifier(this, err, e))
        }

        override fun onEnd() {
            handler.post(EndNotifier(this))
        }

        override fun onExtraInfo(extraCode: Int, extraMsg: String?) {
            handler.post(ExtraInfoNotifier(this, extraCode, extraMsg))
        }
    }


    /**
     * Spreads the progress of its commands over the whole job: with 2 commands, the second one's 0.5
     * is reported as 0.75. Only the last command's end is reported.
     */
    private class MultiCmdListener(listener : CropperListener?, private val totalCmdCount: Int) : MediaListener(listener) {
        /**
         * Completed commands so far; it offsets progress, so the first command's 0.4 is reported
         * as 0.2 when there are two commands.
         */
        private var endedCmdCount = 0

        override fun onProgress(prog: Float) {
            super.onProgress((endedCmdCount + prog) / totalCmdCount)
        }

        override fun onEnd() {
            // Ends of commands before the last one are dropped.
            if (++endedCmdCount == totalCmdCount) super.onEnd()
        }
    }
}
