/*
 * Callback that turns a boolean clip result into emitter events: true emits the clip info and
 * completes, and false signals an error.
 */
package com.vi.musicphotoalbum.util

import io.reactivex.ObservableEmitter

private class VideoClipResultHandler(
    private val emitter: ObservableEmitter<ClipVideoInfo>,
    private val info: ClipVideoInfo
) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            emitter.onNext(info)
            emitter.onComplete()
        } else {
            emitter.onError(Throwable("clip fail"))
        }
    }

}
