/*
 * Listener for a media process that turns an image into a video and reports the result through an
 * Rx emitter.
 */
package com.vi.musicphotoalbum.util

import com.alrabex.api.process.IMediaListener

import io.reactivex.ObservableEmitter

import logging.Logger

import tv.athena.util.common.FileUtils

class ImageToVideoListener : IMediaListener {

    /**
     * All three properties must be assigned before the processor calls back, or the lateinit
     * access throws UninitializedPropertyAccessException.
     */
    lateinit var emitter: ObservableEmitter<ClipVideoInfo>
    lateinit var outputPath: String
    lateinit var clipInfo: ClipVideoInfo

    override fun onProgress(progress: Float) {

    }

    override fun onEnd() {
        Logger.warn("SmartClipVideoTask", "image to video finish.")
        // outputPath is deleted before emitting, so only clipInfo reaches the subscriber.
        FileUtils.delete(outputPath)
        emitter.onNext(clipInfo)
        emitter.onComplete()
    }

    override fun onExtraInfo(p0: Int, p1: String?) {
    }

    override fun onError(p0: Int, p1: String?) {
        Logger.warn("SmartClipVideoTask", "image to video failure. p0 = $p0, p1 = $p1")
        emitter.onError(Throwable(p1))
        emitter.onComplete()
    }
}
