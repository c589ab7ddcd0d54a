/*
 * Takes back objects whose last reference was released, so they can be reused.
 */
package com.dralavo.videocropper.media;

public interface Recycler<T> {
    void recycle(T object);
}
