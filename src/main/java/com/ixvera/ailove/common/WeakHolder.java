/*
 * Holds a target through a WeakReference so holding it does not keep the target alive;
 * getReference returns null once the target is collected.
 */
package com.ixvera.ailove.common;

import java.lang.ref.WeakReference;

/**
 * Description : store a weak reference of target
 */
public class WeakHolder<T> {
    private WeakReference<T> ref;

    public WeakHolder(T t) {
        this.ref = new WeakReference<>(t);
    }

    public T getReference() {

        if(this.ref == null) {
            throw new RuntimeException("Reference of must be set firstly !");
        }

        return ref.get();
    }
}
