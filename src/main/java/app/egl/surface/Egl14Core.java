package app.egl.surface;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import com.alrabex.toolbox.gles.core.IEglCore;
import com.alrabex.toolbox.gles.core.IEglSurface;
import com.alrabex.toolbox.log.LogHelper;

/**
 * An EGL14 display and GLES2 context (shared with sharedContext when given) that makes and drives
 * the Egl14Surface objects.
 */
public class Egl14Core implements IEglCore {
    private static final String TAG = "Egl14Core";
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;

    public Egl14Core(EGLContext sharedContext, boolean recordable) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            LogHelper.error(TAG, "unable to initialize EGL14");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                recordable ? EGLExt.EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) && count[0] > 0) {
            config = configs[0];
        }
        context = EGL14.eglCreateContext(display, config,
                sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
    }

    @Override
    public IEglSurface createSurfaceBase() {
        return new Egl14Surface(this);
    }

    EGLSurface createOffscreenEglSurface(int width, int height) {
        return EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
    }

    EGLSurface createWindowEglSurface(Object surface) {
        return EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
    }

    int querySurface(Egl14Surface surface, int what) {
        int[] value = new int[1];
        EGL14.eglQuerySurface(display, surface.getEglSurface(), what, value, 0);
        return value[0];
    }

    void destroyEglSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
    }

    boolean swapBuffers(Egl14Surface surface) {
        return EGL14.eglSwapBuffers(display, surface.getEglSurface());
    }

    void makeCurrent(Egl14Surface surface) {
        if (!EGL14.eglMakeCurrent(display, surface.getEglSurface(), surface.getEglSurface(), context)) {
            LogHelper.error(TAG, "eglMakeCurrent failed");
        }
    }

    void makeNoSurface() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, context);
    }

    void makeUnCurrent() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
    }

    void setPresentationTime(Egl14Surface surface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, surface.getEglSurface(), nsecs);
    }

    @Override
    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            makeUnCurrent();
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
    }
}
