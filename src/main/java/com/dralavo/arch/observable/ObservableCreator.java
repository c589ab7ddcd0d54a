package com.dralavo.arch.observable;

import io.reactivex.Observable;

/**
 * Turns an {@link AsyncMultiCall} into an Observable: it is enqueued on subscription, its values,
 * end and failure go to the observer, and disposing cancels it.
 */
public final class ObservableCreator {
    private ObservableCreator() {
    }

    public static <T> Observable<T> create(final AsyncMultiCall<T> call) {
        return Observable.create(emitter -> {
            emitter.setCancellable(call::cancel);
            call.enqueue(new AsyncMultiCall.Callback<T>() {
                @Override
                public void onNext(T value) {
                    emitter.onNext(value);
                }

                @Override
                public void onError(Throwable error) {
                    emitter.tryOnError(error);
                }

                @Override
                public void onComplete() {
                    emitter.onComplete();
                }
            });
        });
    }
}
