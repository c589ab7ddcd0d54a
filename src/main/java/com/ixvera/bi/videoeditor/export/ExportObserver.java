package com.ixvera.bi.videoeditor.export;

import io.reactivex.Observer;

import java.util.Map;

/**
 * Maps onNext to onSuccess and onError to onFailure. onComplete and progress do nothing by
 * default.
 */
public abstract class ExportObserver<T> implements Observer<T> {

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        this.onFailure(e);
    }

    @Override
    public void onNext(T file) {
        this.onSuccess(file);
    }

    public abstract void onFailure(Throwable e);

    public void onProgressChanged(int percent) {

    }

    public void onSuccessWithExtras(T pathFile, Map<String, String> extras) {

    }

    public abstract void onSuccess(T pathFile);

}
