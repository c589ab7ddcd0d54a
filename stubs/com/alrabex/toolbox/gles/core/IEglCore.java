package com.alrabex.toolbox.gles.core;

/** Stand-in for the media SDK's EGL display and context holder. */
public interface IEglCore {
    IEglSurface createSurfaceBase();

    void release();
}
