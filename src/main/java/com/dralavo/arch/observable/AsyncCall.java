package com.dralavo.arch.observable;

/**
 * A call that, once enqueued, reports one value or one failure.
 */
public interface AsyncCall<T> {
    interface Callback<T> {
        void onSuccess(T value);

        void onFailure(Throwable error);
    }

    void enqueue(Callback<T> callback);

    void cancel();
}
