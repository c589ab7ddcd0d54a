package com.alrabex.toolbox.gles.core;

/** Stand-in for the media SDK's EGL surface of an EGL core. */
public interface IEglSurface {
    void createOffscreenSurface(int width, int height);

    void createWindowSurface(Object surface);

    int getWidth();

    int getHeight();

    void makeCurrent();

    void makeNoSurface();

    void makeUnCurrent();

    void releaseEglSurface();

    void setPresentationTime(long nsecs);

    boolean swapBuffers();
}
