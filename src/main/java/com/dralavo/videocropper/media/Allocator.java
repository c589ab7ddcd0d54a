/*
 * Strategy a pool calls to create, reuse, free and recycle objects.
 */
package com.dralavo.videocropper.media;

public interface Allocator<T> {
    T allocate(Recycler<T> recycler, T destroyedObject);

    void release(T object);

    void recycle(T object);
}
