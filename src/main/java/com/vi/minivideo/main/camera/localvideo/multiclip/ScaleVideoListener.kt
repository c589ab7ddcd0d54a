/*
 * Turns the callbacks of an FFmpegHelper job into events on an RxJava emitter. The scaler, emitter
 * and info fields must all be set before the job starts, or onEnd and onError throw.
 */
package com.vi.minivideo.main.camera.localvideo.multiclip

import com.alrabex.api.process.IMediaListener
import com.ixvera.bi.videoeditor.util.FFmpegHelper
import com.yy.mobile.util.log.MLog
import io.reactivex.ObservableEmitter

class ScaleVideoListener : IMediaListener {

    lateinit var scaler: FFmpegHelper

    lateinit var emitter: ObservableEmitter<LocalInfo>

    lateinit var info: LocalInfo

    override fun onEnd() {
        MLog.info("MultiClipViewModel", "scalevideo end $info , thread ${Thread.currentThread()}")
        scaler.release()
        emitter.onNext(info)
        emitter.onComplete()
    }

    /**
     * Completes without emitting and without calling onError, so subscribers see an empty stream
     * rather than a failure.
     */
    override fun onError(code: Int, message: String?) {
        MLog.error("MultiClipViewModel", "scalevideo error $code, $message")
        scaler.release()
        emitter.onComplete()
    }

    override fun onExtraInfo(extraType: Int, extra: String?) {
    }

    override fun onProgress(progress: Float) {
        MLog.info("MultiClipViewModel", "scalevideo progress $progress")
    }

}
