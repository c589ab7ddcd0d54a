/*
 * Bridges media-processing callbacks into an RxJava emitter. Progress floats are truncated to Int
 * emissions (42.9 becomes 42), an error terminates the stream with an Exception carrying the stack
 * text, and the end callback completes the stream; extra info is dropped.
 */
package com.vi.minivideo.musicphotoalbum

import com.alrabex.api.process.IMediaListener

import io.reactivex.ObservableEmitter

internal class MusicPhotoAlbumEditActivityMediaListener(

    private val emitter: ObservableEmitter<Int>
) : IMediaListener {
    override fun onProgress(progress: Float) {
        emitter.onNext(progress.toInt())
    }

    override fun onError(errorcode: Int, errorstacks: String) {
        emitter.onError(Exception(errorstacks))
    }

    override fun onEnd() {
        emitter.onComplete()
    }

    override fun onExtraInfo(code: Int, errMsg: String) {

    }

}
