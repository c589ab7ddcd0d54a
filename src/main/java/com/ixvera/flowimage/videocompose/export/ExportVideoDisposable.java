/*
 * Bridges one export run between the native media processor and the caller's ExportObserver. The
 * processor reports through the IMediaListener methods, which record the outcome and open
 * finishLatch; a worker thread blocks on that latch and then reads isSucceeded and getError.
 * Progress is moved to the main thread and relayed downstream. The instance is also handed to the
 * caller as its Disposable, so disposing it opens the latch, cancels the Rx subscription, and
 * stops the processor and drops the downstream reference on a background task.
 */
package com.ixvera.flowimage.videocompose.export;

import android.util.Log;

import com.ixtebex.lang.utils.TaskExecutor;
import com.alrabex.api.process.IMediaListener;
import com.alrabex.api.process.VideoExportProcessor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;

/**
 * 导出视频任务的监听与释放
 */

public class ExportVideoDisposable extends ExportObserver implements Disposable, IMediaListener {
    private boolean succeeded = false;
    private Exception error;
    /**
     * Counted down by onEnd, onError, dispose or the handler's failure paths; further countDown
     * calls on an open latch have no effect.
     */
    private CountDownLatch finishLatch = new CountDownLatch(1);
    private Disposable subscription;
    /**
     * Set to null on release, so every forwarding method checks it before use.
     */
    private ExportObserver downstream;
    private VideoExportProcessor mediaProcess;
    private Disposable progressSubscription;

    public ExportVideoDisposable(ExportObserver downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onExtraInfo(int type, String content) {

    }

    @Override
    public void onEnd() {
        succeeded = true;
        finishLatch.countDown();
    }

    @Override
    public final void onError(int errorCode, String content) {
        succeeded = false;
        // The error code is appended to the message, e.g. content "io" with code 3 gives "io(3)".
        error = new Exception(content + "(" + errorCode + ")");
        finishLatch.countDown();
    }

    @Override
    public final void onProgress(final float progress) {
        // Progress also stops once the Rx subscription is disposed, or when none was ever set.
        if (isDisposed()) {
            disposeProgress();
            return;
        }

        Observable.just("onProgress").subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                progressSubscription = d;
            }

            @Override
            public void onNext(String s) {
                // Converts the fraction to a percent, e.g. 0.456f becomes 45 after truncation.
                ExportVideoDisposable.this.onProgress((int) (progress * 100));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onSuccess(Object o) {
        if (downstream != null) {
            downstream.onSuccess(o);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        if (downstream != null) {
            downstream.onFailure(e);
        }
    }

    @Override
    public void onProgress(int progress) {
        // Copied to a local because releaseResources may set the field to null from another
        // thread.
        ExportObserver observer = downstream;
        if (observer != null) {
            observer.onProgress(progress);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (downstream != null) {
            downstream.onSubscribe(d);
        }
    }

    private void disposeProgress() {
        if (progressSubscription != null) {
            progressSubscription.dispose();
            progressSubscription = null;
        }
    }

    private void releaseResources() {
        stopMediaProcess();
        downstream = null;
    }

    public void releaseAsync() {
        TaskExecutor.execute(() -> releaseResources());
    }

    /**
     * Synchronized so the worker thread and the release task cannot tear down the same processor
     * twice; after the field is nulled, repeat calls do nothing.
     */
    public synchronized void stopMediaProcess() {
        if (mediaProcess != null) {
            mediaProcess.cancel();
            mediaProcess.release();
            try {
                mediaProcess.setMediaListener(null);
            } catch (Throwable e) {
                Log.e("ExportVideoDisposable", "setMediaListener Error!!!", e);
            }
            mediaProcess = null;
        }
    }

    @Override
    public void dispose() {
        // Unblocks a worker waiting in the export so it can return.
        finishLatch.countDown();
        disposeProgress();
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        releaseAsync();
    }

    @Override
    public boolean isDisposed() {
        // With no subscription set yet, the task counts as disposed.
        return subscription != null ? subscription.isDisposed() : true;
    }

    public Exception getError() {
        return error;
    }

    public CountDownLatch getFinishLatch() {
        return finishLatch;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSubscription(Disposable subscription) {
        this.subscription = subscription;
    }

    public void setMediaProcess(VideoExportProcessor mediaProcess) {
        this.mediaProcess = mediaProcess;
    }
}
