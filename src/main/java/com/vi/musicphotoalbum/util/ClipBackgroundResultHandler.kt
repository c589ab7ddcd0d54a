/*
 * Callback run with the outcome of clipping a background video. On success it replaces the
 * original background file with the clipped one and passes the clip info to
 * SmartClipVideoTask.addEffectToVideo, which later signals the emitter. On failure it puts the
 * backup video back and ends the stream with an error.
 */
package com.vi.musicphotoalbum.util

import io.reactivex.ObservableEmitter

import logging.Logger

import tv.athena.util.common.FileUtils

private class ClipBackgroundResultHandler(
    private val background: String,
    private val clipBackground: String,
    private val task: SmartClipVideoTask,
    private val info: ClipVideoInfo,
    private val emitter: ObservableEmitter<ClipVideoInfo>
) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        Logger.warn("SmartClipVideoTask", "clip background video : $p1")
        if (p1) {
            // The old file is deleted first so that moveFile can place the clipped file at the
            // same path.
            FileUtils.delete(background)
            FileUtils.moveFile(clipBackground, background)
            task.addEffectToVideo(info, emitter)
        } else {
            task.restoreBackupVideo(info)
            emitter.onError(Throwable("clip fail"))
            emitter.onComplete()
        }
    }

}
