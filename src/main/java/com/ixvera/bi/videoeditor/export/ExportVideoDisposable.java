/*
 * Connects one MediaProcessor run to an ExportObserver and to the thread that waits on the run.
 * onEnd and onError record the outcome and open the latch. onProgress hops to the main thread and
 * forwards a percentage downstream. dispose also opens the latch and stops progress and the
 * upstream chain, then a TaskExecutor thread releases the processor and drops the downstream. The
 * waiting thread reads isCompleted, getError and isDisposed once the latch opens.
 */
package com.ixvera.bi.videoeditor.export;

import com.ixtebex.lang.utils.TaskExecutor;
import com.alrabex.api.process.IMediaListener;
import com.alrabex.api.process.MediaProcessor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import logging.Logger;

import java.util.concurrent.CountDownLatch;

public class ExportVideoDisposable extends ExportObserver implements Disposable, IMediaListener {


    private MediaProcessor mediaProcessor;

    private Disposable progressDisposable;

    private ExportObserver downstream;

    private Disposable upstreamDisposable;

    private boolean completed = false;

    private Exception error;

    /**
     * The count is one, so the first of onEnd, onError or dispose releases the waiter, and later
     * countDown calls do nothing.
     */
    private CountDownLatch latch = new CountDownLatch(1);

    public ExportVideoDisposable(ExportObserver downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onEnd() {
        completed = true;
        latch.countDown();
    }

    @Override
    public final void onError(int i, String s) {
        completed = false;
        // The message keeps the code: onError(3, "decode fail") gives "decode fail(3)".
        error = new Exception(s + "(" + i + ")");
        latch.countDown();
    }

    @Override
    public void onExtraInfo(int i, String s) {

    }

    @Override
    public final void onProgress(float progress) {

        // isDisposed is also true before an upstream disposable is set, so progress reported that
        // early is dropped.
        if (isDisposed()) {
            disposeProgress();
            return;
        }

        // Each callback starts a one-item main-thread stream and keeps only the latest
        // subscription. A fraction of 0.42 reaches the downstream as 42.
        Observable.just("onProgress")
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        progressDisposable = disposable;
                    }

                    @Override
                    public void onNext(String s) {
                        onProgressChanged((int) (progress * 100));
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // ExportVideoHandler passes this object itself here, so the caller cancels the export by
        // disposing it.
        if (downstream != null) {
            downstream.onSubscribe(disposable);
        }
    }

    @Override
    public void onSuccess(Object pathFile) {
        if (downstream != null) {
            downstream.onSuccess(pathFile);
        }
    }

    private void disposeProgress() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }

    @Override
    public void onFailure(Throwable e) {
        if (downstream != null) {
            downstream.onFailure(e);
        }
    }

    @Override
    public void onProgressChanged(int percent) {
        ExportObserver observer = downstream;
        if (observer != null) {
            observer.onProgressChanged(percent);
        }
    }

    @Override
    public void dispose() {
        // The latch is opened first, so a thread waiting on the export is unblocked before the
        // processor is cancelled and released.
        latch.countDown();
        disposeProgress();
        if (upstreamDisposable != null) {
            upstreamDisposable.dispose();
            upstreamDisposable = null;
        }
        disposeAsync();
    }

    /**
     * Clearing downstream afterwards keeps any later success, failure or progress from reaching
     * the caller's observer.
     */
    private void releaseAndDetach() {
        releaseProcessor();
        downstream = null;
    }

    /**
     * The method is synchronized and null-checked because both the export thread and the dispose
     * task call it. Only the first call cancels and releases, and an error while clearing the
     * listener is logged, not thrown.
     */
    public synchronized void releaseProcessor() {
        if (mediaProcessor != null) {
            mediaProcessor.cancel();
            mediaProcessor.release();
            try {
                mediaProcessor.setMediaListener(null);
            } catch (Throwable e) {
                Logger.errorWithThrowable("ExportVideoDisposable", "setMediaListener Error!!!",e);
            }
            mediaProcessor = null;
        }
    }

    @Override
    public boolean isDisposed() {
        return upstreamDisposable == null || upstreamDisposable.isDisposed();
    }

    public void disposeAsync() {
        final ExportVideoDisposable self = this;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                self.releaseAndDetach();
            }
        });
    }

    public Exception getError() {
        return error;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setUpstreamDisposable(Disposable upstreamDisposable) {
        this.upstreamDisposable = upstreamDisposable;
    }

    public void setMediaProcessor(MediaProcessor mediaProcessor) {
        this.mediaProcessor = mediaProcessor;
    }
}
