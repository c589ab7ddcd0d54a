/*
 * Cancellation handle shared between a request's subscriber and its response callback. It wraps a
 * Disposable and also stores a latch and a tag. A handle with no disposable counts as disposed, so
 * callbacks treat a response that arrives before setDisposable as cancelled.
 */
package com.ixvera.ailove.tool.localvideoedit;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;

public class RequestHandle implements Disposable {
    private Disposable disposable;
    private Object tag;
    private CountDownLatch latch;

    @Override
    public void dispose() {
        // The reference is cleared after dispose, so later isDisposed calls return true through
        // the null branch.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public boolean isDisposed() {
        return disposable != null ? disposable.isDisposed() : true;
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
