package com.dralavo.commonutil.util;

/**
 * Function types of the common library, for callbacks.
 */
public class Method {

    public interface Func<R> {
        R invoke();
    }

    public interface Func1<T, R> {
        R invoke(T t);
    }

    public interface Func2<T1, T2, R> {
        R invoke(T1 t1, T2 t2);
    }

    public interface Action1<T> {
        void invoke(T t);
    }
}
