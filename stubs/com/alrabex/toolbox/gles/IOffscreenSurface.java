package com.alrabex.toolbox.gles;

import com.alrabex.toolbox.gles.core.IEglCore;

/** Stand-in for the media SDK's off-screen GL surface with its own EGL core. */
public interface IOffscreenSurface {
    IEglCore getEglCore();

    int getWidth();

    int getHeight();

    void makeCurrent();

    void makeUnCurrent();

    void setPresentationTime(long nsecs);

    boolean swapBuffers();

    void releaseEglSurface();

    void release();
}
