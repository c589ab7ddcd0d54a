/*
 * Tracks owners with an atomic counter that starts at one. The release that brings it to zero
 * calls destroy, and reset revives a destroyed object for reuse.
 */
package com.dralavo.videocropper.media;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class RefCounted implements Releasable {
    private final AtomicInteger refCount = new AtomicInteger();

    public RefCounted() {
        refCount.set(1);
    }

    public void reset() {
        Preconditions.checkEqual(0, refCount.get());
        refCount.set(1);
    }

    @Override
    public final void release() {
        int newCount = refCount.decrementAndGet();
        if (newCount == 0) {
            destroy();
        } else {
            // Releasing past zero, such as a second release by a single owner giving -1, throws.
            Preconditions.checkGreaterThan(newCount, 0);
        }
    }

    protected abstract void destroy();
}
