/*
 * Acts as the shared completion point for both RxJava subscriptions and Retrofit callbacks:
 * results and failures from either path go to handleResult or handleError, then any pending
 * progress task is disposed and references are dropped. Progress reported from any thread through
 * postProgress is wrapped in an RxTask whose doOnMainThread body is run by RxUtils, and it reaches
 * onProgress only when a tag has been set. The Disposable received in onSubscribe is also passed
 * to the child observers, so setChildObservers has to be called before subscribing for them to
 * receive it.
 */
package com.ixvera.bi.retrofithttpclient.net;

import com.ixvera.bi.retrofithttpclient.util.RxTask;
import com.ixvera.bi.retrofithttpclient.util.RxUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  网络请求回调接口,包含了进度通知功能
 */

public abstract class CallbackProgressObserver<T> implements Observer<T>, Callback<T> {
    private Disposable disposable;
    /**
     * Receives the same Disposable as this observer in onSubscribe; release sets this field to
     * null, so it is used for one request only.
     */
    private List<CallbackProgressObserver> childObservers = new ArrayList<>();

    /**
     * Holds only the most recently posted progress task; each postProgress call replaces it.
     */
    private RxTask<?> task;

    /**
     * While this is null, progress is never delivered to onProgress.
     */
    private Object tag;

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
        if (childObservers != null) {
            for (CallbackProgressObserver childObserver : childObservers) {
                if (childObserver != null) {
                    childObserver.onSubscribe(disposable);
                }
            }
        }
    }

    /**
     * With no subscription yet, or after release has cleared it, this reports true, so
     * postProgress drops updates.
     */
    public boolean isDisposed() {
        if (disposable != null) {
            return disposable.isDisposed();
        }
        return true;
    }

    private void cancelTask() {
        if (task != null) {
            task.dispose();
            task = null;
        }
    }

    /**
     * clear() empties the very list that was passed to setChildObservers, because the reference is
     * stored rather than copied.
     */
    private void release() {
        disposable = null;
        if (childObservers != null) {
            childObservers.clear();
            childObservers = null;
        }
    }

    public void notifyProgress(long total, long progress) {
        if (tag != null) {
            onProgress(tag, total, progress);
        }
    }

    /**
     * Called by the counting request and response bodies on the I/O thread; once the subscription
     * is disposed, it stops scheduling and cancels the last task.
     */
    public void postProgress(final long total, final long progress) {
        if (isDisposed()) {
            cancelTask();
            return;
        }
        task = new RxTask<Object>(0) {
            @Override
            public void doOnMainThread() {
                notifyProgress(total, progress);
            }
        };
        RxUtils.run(task);
    }

    public void onResultWithTag(Object tag, T result) {

    }

    public void onTaggedError(Object tag, Throwable error) {

    }

    public void onProgress(Object tag, long total, long progress) {

    }

    @Override
    public void onNext(T result) {
        handleResult(result);
        cancelTask();
        release();
    }

    @Override
    public void onError(Throwable e) {
        handleError(e);
        cancelTask();
        release();
    }

    @Override
    public void onComplete() {

    }

    public abstract void handleResult(T result);

    public abstract void handleError(Throwable error);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // A non-2xx response becomes a Throwable that carries only the HTTP status message; the
        // error body is not passed on.
        if (response.isSuccessful()) {
            handleResult(response.body());
        } else {
            handleError(new Throwable(response.message()));
        }
        cancelTask();
        release();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        handleError(t);
        cancelTask();
        release();
    }

    public void setChildObservers(List<CallbackProgressObserver> childObservers) {
        this.childObservers = childObservers;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
