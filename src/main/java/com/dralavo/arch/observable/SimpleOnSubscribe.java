package com.dralavo.arch.observable;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * An ObservableOnSubscribe that hands its subclass a plain emitter; an exception thrown by
 * onSubscribe reaches the observer as an error.
 */
public abstract class SimpleOnSubscribe<T> implements ObservableOnSubscribe<T> {

    public class Emitter<E> {
        private final ObservableEmitter<E> emitter;

        Emitter(ObservableEmitter<E> emitter) {
            this.emitter = emitter;
        }

        public void onNext(E value) {
            emitter.onNext(value);
        }

        public void onError(Throwable error) {
            emitter.tryOnError(error);
        }

        public void onComplete() {
            emitter.onComplete();
        }
    }

    public abstract void onSubscribe(Emitter<T> emitter) throws Exception;

    @Override
    public void subscribe(ObservableEmitter<T> emitter) throws Exception {
        onSubscribe(new Emitter<>(emitter));
    }
}
