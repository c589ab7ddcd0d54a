/*
 * Ref-counted object that keeps the recycler it returns to when destroyed.
 */
package com.dralavo.videocropper.media;

public abstract class PooledRef<T> extends RefCounted {
    final Recycler<T> recycler;

    PooledRef(Recycler<T> recycler) {
        this.recycler = recycler;
    }
}
