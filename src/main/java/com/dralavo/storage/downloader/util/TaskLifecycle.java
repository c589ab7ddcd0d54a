/*
 * Base task hook whose onStart and onFinish do nothing until overridden; setDisposable stores the
 * task's Disposable.
 */
package com.dralavo.storage.downloader.util;

import io.reactivex.disposables.Disposable;

public class TaskLifecycle<T> {

    private Disposable disposable;

    public void onStart() {

    }

    public void onFinish() {

    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }
}
