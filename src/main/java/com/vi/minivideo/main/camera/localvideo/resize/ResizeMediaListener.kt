/*
 * Adapts transcoder callbacks to an Rx emitter: the end event emits the stored path and then
 * completes, while an error only completes.
 */
package com.vi.minivideo.main.camera.localvideo.resize

import com.alrabex.api.process.IMediaListener
import io.reactivex.ObservableEmitter

class ResizeMediaListener(private val emitter: ObservableEmitter<String>, private val path: String) : IMediaListener {
    override fun onProgress(progress: Float) {
    }

    /**
     * Completing without onNext lets the sequential stream go on to the next video with no result
     * for this one.
     */
    override fun onError(code: Int, error: String) {
        emitter.onComplete()
    }

    override fun onEnd() {
        emitter.onNext(path)
        emitter.onComplete()
    }

    override fun onExtraInfo(code: Int, errMsg: String) {
    }
}
