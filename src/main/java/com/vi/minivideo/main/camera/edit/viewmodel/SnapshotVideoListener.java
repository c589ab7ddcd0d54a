/*
 * Bridges media processor callbacks to an RxJava single. The end callback emits success with the
 * value 1. An error emits a RuntimeException that carries the error message. In both cases the
 * processor is then released on a background task. The emitter and processor fields must be set
 * before processing starts.
 */
package com.vi.minivideo.main.camera.edit.viewmodel;

import com.alrabex.api.process.IMediaListener;
import com.alrabex.api.process.MediaProcessor;
import com.vi.utils.HiicatReporter;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.SingleEmitter;

class SnapshotVideoListener implements IMediaListener {
    SingleEmitter emitter;
    MediaProcessor processor;

    private static void releaseOnEnd(MediaProcessor processor) {
        processor.release();
    }

    private static void releaseOnError(MediaProcessor processor) {
        processor.release();
    }

    @Override
    public void onEnd() {
        MLog.info("SaveLocalViewModel", "end snapshotVideo coverPath $coverPath");
        emitter.onSuccess(1);
        // Copied to a local so that the background release acts on the processor held at this
        // moment, even if the field is later reassigned.
        MediaProcessor localProcessor = processor;
        YYTaskExecutor.execute(() -> {
            releaseOnEnd(localProcessor);
        });
    }

    @Override
    public void onError(int errorType, String errorMessage) {
        MLog.error("SaveLocalViewModel", "error snapshotVideo = errorType = $errorType, error = $error");
        emitter.onError(new RuntimeException(errorMessage));
        MediaProcessor localProcessor = processor;
        YYTaskExecutor.execute(() -> {
            releaseOnError(localProcessor);
        });
    }

    @Override
    public void onExtraInfo(int arg, String s) {
        // Extra-info events only go to the transcode reporter and never complete the single.
        HiicatReporter.INSTANCE.reportTranscodeResult(arg, s);
    }

    @Override
    public void onProgress(float progress) {
        MLog.debug("SaveLocalViewModel", "progress snapshotVideo = $progress");
    }
}
