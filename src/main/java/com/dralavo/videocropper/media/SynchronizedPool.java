/*
 * Thread-safe free list of reusable objects. acquire hands back the most recently returned object
 * after the allocator prepares it again, and makes a new one only while capacity remains. Objects
 * come back through recycle, which FrameBuffer.destroy calls. The listener hears when a pool that
 * had run out gets one back.
 */
package com.dralavo.videocropper.media;

import java.util.ArrayList;

public class SynchronizedPool<T> implements Recycler<T>, Releasable {
    public interface OnBufferAvailableListener {
        void onBufferAvailable(SynchronizedPool<?> pool);
    }

    private final Allocator<T> allocator;
    private final OnBufferAvailableListener listener;
    private final ArrayList<T> freeItems = new ArrayList<>();
    private int remainingCapacity;

    public SynchronizedPool(Allocator<T> allocator) {
        this(allocator, null, -1);
    }

    public SynchronizedPool(
            Allocator<T> allocator, OnBufferAvailableListener listener, int capacity) {
        this.allocator = allocator;
        this.listener = listener;
        this.remainingCapacity = capacity;
    }

    public synchronized T acquire() {
        if (!freeItems.isEmpty()) {
            return allocator.allocate(this, freeItems.remove(freeItems.size() - 1));
        } else if (remainingCapacity == 0) {
            return null;
        } else {
            // A negative capacity means unlimited
            if (remainingCapacity > 0) remainingCapacity--;
            return allocator.allocate(this, null);
        }
    }

    @Override
    public void recycle(T object) {
        boolean becameAvailable = false;
        synchronized (this) {
            if (remainingCapacity == 0 && freeItems.isEmpty()) {
                becameAvailable = true;
            }
            freeItems.add(object);
        }
        // The listener is called after leaving the lock, so its code never runs while holding the
        // pool's monitor.
        if (becameAvailable && listener != null) {
            listener.onBufferAvailable(this);
        }
    }

    @Override
    public synchronized void release() {
        for (T item : freeItems) {
            allocator.release(item);
        }
    }
}
