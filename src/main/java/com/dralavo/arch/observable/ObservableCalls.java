package com.dralavo.arch.observable;

import io.reactivex.Observable;

/**
 * Observables of async calls: {@link #create} of a one-value call, {@link #createWithProgress} of
 * a call that reports progress values before it ends.
 */
public final class ObservableCalls {
    private ObservableCalls() {
    }

    public static <T> Observable<T> create(final AsyncCall<T> call) {
        return Observable.create(emitter -> {
            emitter.setCancellable(call::cancel);
            call.enqueue(new AsyncCall.Callback<T>() {
                @Override
                public void onSuccess(T value) {
                    emitter.onNext(value);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(Throwable error) {
                    emitter.tryOnError(error);
                }
            });
        });
    }

    public static <T> Observable<T> createWithProgress(AsyncMultiCall<T> call) {
        return ObservableCreator.create(call);
    }
}
