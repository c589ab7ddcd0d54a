/*
 * Wraps one EGL10 surface, either offscreen or window, that is created, swapped, bound and
 * destroyed through Egl10Core. Creating a surface while one exists logs and releases the old one
 * first. The width and height fields hold -1 as a sentinel; only offscreen creation fills them, so
 * the getters otherwise ask EGL for the size.
 */
package app.egl.surface;

import com.alrabex.toolbox.gles.core.IEglSurface;
import com.alrabex.toolbox.log.LogHelper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

public class Egl10Surface implements IEglSurface {

    private static final String TAG = "Egl10Surface";

    //创建的surface
    protected EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;
    //surface真实宽度
    private int width = -1;
    //surface真实高度
    private int height = -1;
    //egl
    protected Egl10Core egl;

    /**
     * Protected, so instances come only from this package or from subclasses.
     */
    protected Egl10Surface(Egl10Core egl) {
        this.egl = egl;
    }

    @Override
    public void createOffscreenSurface(int width, int height) {
        // A second create call replaces the current surface instead of failing.
        if (eglSurface != EGL10.EGL_NO_SURFACE) {
            LogHelper.error(TAG, "surface already created");
            releaseEglSurface();
        }
        eglSurface = egl.createOffscreenEglSurface(width, height);
        // Window surfaces leave both sizes at -1.
        this.width = width;
        this.height = height;
    }

    @Override
    public void createWindowSurface(Object surface) {
        if (eglSurface != EGL10.EGL_NO_SURFACE) {
            LogHelper.error(TAG, "surface already created");
            releaseEglSurface();
        }
        eglSurface = egl.createWindowEglSurface(surface);
    }

    @Override
    public int getHeight() {
        // Example: a 640x360 offscreen surface returns 360 without a query, while a window surface
        // queries EGL_HEIGHT.
        return this.height < 0 ? egl.querySurface(eglSurface, EGL10.EGL_HEIGHT) : height;
    }

    @Override
    public int getWidth() {
        return this.width < 0 ? egl.querySurface(eglSurface, EGL10.EGL_WIDTH) : width;
    }

    @Override
    public void releaseEglSurface() {
        if (eglSurface != EGL10.EGL_NO_SURFACE) {
            egl.destroyEglSurface(eglSurface);
            eglSurface = EGL10.EGL_NO_SURFACE;
        }
        // Both sizes are reset even when no surface existed.
        height = width = -1;
    }

    @Override
    public boolean swapBuffers() {
        // The core is called even when no surface exists; a failure is logged and returned as
        // false.
        final boolean result = egl.swapBuffers(this);
        if (!result) {//失败，上下文可能丢失
            LogHelper.error(TAG, "WARNING: swapBuffers() failed");
        }
        return result;
    }

    public EGLSurface getEglSurface() {
        return eglSurface;
    }

    @Override
    public void makeCurrent() {
        egl.makeCurrent(this);
    }

    @Override
    public void makeNoSurface() {
        egl.makeNoSurface();
    }

    @Override
    public void makeUnCurrent() {
        egl.makeUnCurrent();
    }

    @Override
    public void setPresentationTime(long nsecs) {
        //EGL10版本中，不支持
    }
}
