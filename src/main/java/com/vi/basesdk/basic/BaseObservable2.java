/*
 * Base Observable whose subscribe first calls the subclass's bindSource, which must call
 * onSubscribe and attach the source. It then emits computeValue() at once, so each subscriber gets
 * the current value before any later change.
 */
package com.vi.basesdk.basic;

import io.reactivex.Observable;
import io.reactivex.Observer;

public abstract class BaseObservable2<T> extends Observable<T> {

    protected abstract void bindSource(Observer<? super T> observer);

    private final class DelegateObservable extends Observable<T> {
        BaseObservable2 source;

        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            source.bindSource(observer);
        }
    }


    @Override
    protected final void subscribeActual(Observer<? super T> observer) {
        bindSource(observer);
        T t = computeValue();
        observer.onNext(t);
    }

    protected abstract T computeValue();

}
