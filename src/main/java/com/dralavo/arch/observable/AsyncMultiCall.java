package com.dralavo.arch.observable;

/**
 * A call that, once enqueued, reports any number of values, then completes or fails.
 */
public interface AsyncMultiCall<T> {

    interface Callback<T> {
        void onNext(T value);

        void onError(Throwable error);

        void onComplete();
    }

    void enqueue(Callback<T> callback);

    void cancel();
}
