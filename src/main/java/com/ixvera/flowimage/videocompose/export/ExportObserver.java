/*
 * Adapts an RxJava Observer to success and failure callbacks: each onNext becomes onSuccess and
 * onError becomes onFailure, while completion, progress and the map-taking onSuccess default to
 * doing nothing.
 */
package com.ixvera.flowimage.videocompose.export;

import io.reactivex.Observer;

import java.util.Map;

public abstract class ExportObserver<T> implements Observer<T> {
    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T result);

    public void onSuccess(T result, Map<String, String> map) {
    }

    public abstract void onFailure(Throwable e);

    public void onProgress(int progress) {
    }
}
