/*
 * Passes the Disposable received at subscription to the lifecycle's setDisposable; the lifecycle
 * field must be assigned before accept is called.
 */
package com.dralavo.storage.downloader.util;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

final class DisposableConsumer implements Consumer<Disposable> {

    TaskLifecycle lifecycle;

    @Override
    public void accept(Disposable disposable) throws Exception {
        lifecycle.setDisposable(disposable);
    }
}
