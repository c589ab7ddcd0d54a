package com.alrabex.toolbox.gles;

import com.alrabex.toolbox.gles.core.IEglCore;

/** Stand-in for the media SDK's GL surface on a window (Surface or SurfaceTexture). */
public interface IWindowSurface {
    IEglCore getEglCore();

    int getWidth();

    int getHeight();

    void makeCurrent();

    void makeNoSurface();

    void makeUnCurrent();

    void setPresentationTime(long nsecs);

    boolean swapBuffers();

    void reCreate(Object newSurface);

    void releaseEglSurface(boolean releaseSurface);

    void release(boolean releaseSurface);
}
