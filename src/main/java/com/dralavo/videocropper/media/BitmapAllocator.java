/*
 * Makes FrameBuffers of one fixed size for a pool. A buffer that comes back is reused by resetting
 * its reference count rather than by allocating a new bitmap.
 */
package com.dralavo.videocropper.media;

public class BitmapAllocator implements Allocator<FrameBuffer> {
    private final int width;
    private final int height;

    public BitmapAllocator(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public FrameBuffer allocate(Recycler<FrameBuffer> recycler, FrameBuffer destroyedObject) {
        if (destroyedObject != null) {
            destroyedObject.reset();
            return destroyedObject;
        }
        return new FrameBuffer(recycler, width, height);
    }

    @Override
    public void release(FrameBuffer object) {
        // The pool calls this for idle buffers; the bitmap can't be drawn into afterwards.
        object.getBitmap().recycle();
    }

    @Override
    public void recycle(FrameBuffer object) {
        // We already reset on allocate.
    }
}
