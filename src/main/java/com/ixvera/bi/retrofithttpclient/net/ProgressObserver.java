/*
 * Merges progress from several tagged sources into one value. postProgress stores each tag's
 * latest fraction, averages the stored fractions over keyCount, and posts the average through an
 * RxTask run by RxUtils to updateProgress. updateProgress forwards only values above the highest
 * seen so far. onNext forces the progress to 1 before calling handleResult. Posts made before
 * onSubscribe or after disposal are dropped.
 */
package com.ixvera.bi.retrofithttpclient.net;

import com.ixvera.bi.retrofithttpclient.util.RxTask;
import com.ixvera.bi.retrofithttpclient.util.RxUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public abstract class ProgressObserver<T> implements Observer<T> {
    private Disposable disposable;

    /**
     * Holds the latest fraction per tag and is read and written only while holding its own lock.
     */
    private HashMap<Object, Float> progressByKey = new HashMap<>();

    private RxTask<?> task;

    /**
     * Is the divisor for the average and should equal the number of tags reporting; setKeyCount
     * ignores zero and negative values, so it stays at least 1.
     */
    private int keyCount = 1;

    private float maxProgress = 0;

    private void cancelTask() {
        if (task != null) {
            task.dispose();
            task = null;
        }
    }

    private boolean isDisposed() {
        if (disposable != null) {
            return disposable.isDisposed();
        }
        return true;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
        // Each new subscription starts again from zero, with no tags recorded.
        progressByKey.clear();
        maxProgress = 0;
    }


    public void setKeyCount(int keyCount) {
        if (keyCount > 0) {
            this.keyCount = keyCount;
        }
    }

    public void postProgress(final Object tag, float progress) {
        if (isDisposed()) {
            cancelTask();
            return;
        }

        float value = recordAndAverage(tag, progress);

        task = new RxTask<Object>(0) {
            @Override
            public void doOnMainThread() {
                updateProgress(value);
            }
        };

        RxUtils.run(task);
    }

    /**
     * For example, with keyCount 2, A=0.5 and B=0.3 give 0.25+0.15=0.4, and A=1.0 alone gives 0.5.
     * A null tag records nothing but still returns the current average, and the sum is not capped
     * at 1.
     */
    private float recordAndAverage(Object tag, float progress) {
        synchronized (progressByKey) {
            if (tag != null) {
                progressByKey.put(tag, progress);
            }

            float sum = 0;
            for (Map.Entry<Object, Float> entry : progressByKey.entrySet()) {
                sum += entry.getValue() * (1f / keyCount);
            }
            return sum;
        }
    }

    public void onProgress(float progress) {

    }

    /**
     * Keeps reported progress rising: after 0.5, a later average of 0.4 is silently dropped.
     */
    private final void updateProgress(float progress) {
        if (progress > maxProgress) {
            maxProgress = progress;
            onProgress(progress);
        }

    }

    @Override
    public void onNext(T value) {
        // Forces the final value of 1 before the result; if 1 was already reported, onProgress is
        // not called again.
        updateProgress(1);
        handleResult(value);
    }

    public abstract void handleResult(T t);

    public abstract void handleError(Throwable error);

    @Override
    public void onError(Throwable e) {
        handleError(e);
    }

    @Override
    public void onComplete() {

    }
}
