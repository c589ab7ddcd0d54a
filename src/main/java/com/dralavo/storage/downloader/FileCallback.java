/*
 * Receives download events keyed by the caller's tag; T is RequestResult for single files and
 * BatchResult for batches.
 */
package com.dralavo.storage.downloader;

import io.reactivex.disposables.Disposable;

public interface FileCallback<T> {
    void onSubscribe(Object tag, Disposable d);

    void onLoading(Object tag, T o);

    void onSuccess(Object tag, T o);

    void onFailure(Object tag, T o);
}
