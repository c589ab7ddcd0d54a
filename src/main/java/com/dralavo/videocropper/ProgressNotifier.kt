package com.dralavo.videocropper

/**
 * Runs on the main thread and halves the value, so 80 is reported as 40.
 */
internal class ProgressNotifier(private val target : MyVideoCropper.MediaListener, private val progress: Float) : Runnable {
    override fun run() {
        target.listener?.onProgress(progress / 2)
    }
}
