package com.dralavo.videocropper

/**
 * Runs on the main thread and passes the value on as it is.
 */
internal class ProgressNotifier(private val target : MyVideoCropper.MediaListener, private val progress: Float) : Runnable {
    override fun run() {
        target.listener?.onProgress(progress)
    }
}
