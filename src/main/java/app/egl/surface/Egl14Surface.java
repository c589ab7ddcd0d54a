/*
 * Same surface lifecycle as the EGL10 wrapper, built on android.opengl EGL14 and marked for API
 * 17. Egl14Core creates, destroys, swaps and binds the surface. Sizes use -1 as a sentinel that
 * falls back to querying EGL. Unlike the EGL10 version, swapBuffers refuses to run without a
 * surface, and presentation timestamps are forwarded to the core.
 */
package app.egl.surface;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLSurface;

import com.alrabex.toolbox.gles.core.IEglSurface;
import com.alrabex.toolbox.log.LogHelper;

@TargetApi(17)
public class Egl14Surface implements IEglSurface {

    private static final String TAG = "Egl14Surface";
    //创建的surface
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    //surface真实宽度
    private int width = -1;
    //surface真实高度
    private int height = -1;
    //egl
    protected Egl14Core egl;

    //--------------------------------建议对外不可见，以便管理--------------------------------//

    protected Egl14Surface(Egl14Core egl) {
        // Protected, so instances come only from this package or from subclasses.
        this.egl = egl;
    }

    @Override
    @TargetApi(17)
    public void createOffscreenSurface(final int width, final int height) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            LogHelper.error(TAG, "surface already created");
            releaseEglSurface();
        }

        eglSurface = egl.createOffscreenEglSurface(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    @TargetApi(17)
    public void createWindowSurface(final Object surface) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            LogHelper.error(TAG, "surface already created");
            releaseEglSurface();
        }
        eglSurface = egl.createWindowEglSurface(surface);
    }

    @Override
    public int getHeight() {
        return this.height < 0 ? egl.querySurface(this, EGL14.EGL_HEIGHT) : height;
    }

    @Override
    public int getWidth() {
        return this.width < 0 ? egl.querySurface(this, EGL14.EGL_WIDTH) : width;
    }

    @Override
    @TargetApi(17)
    public void releaseEglSurface() {
        //窗口不为空
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            egl.destroyEglSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
        height = width = -1;
    }

    @Override
    public boolean swapBuffers() {
        //窗口非空当前图形上下文的绘图surface为eglSurface
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            // Returns false without calling the core when no surface has been created or after it
            // was released.
            LogHelper.error(TAG, "surface not created");
            return false;
        }
        // The core is given this wrapper rather than the raw handle; it reads the handle through
        // getEglSurface.
        final boolean result = egl.swapBuffers(this);
        if (!result) {
            LogHelper.error(TAG, "WARNING: swapBuffers() failed");
        }
        return result;
    }

    public EGLSurface getEglSurface() {
        return this.eglSurface;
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
        // Passes the timestamp in nanoseconds to the core for this surface; the EGL10 version
        // ignores it.
        egl.setPresentationTime(this, nsecs);
    }
}
