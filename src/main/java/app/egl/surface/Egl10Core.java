package app.egl.surface;

import com.alrabex.toolbox.gles.core.IEglCore;
import com.alrabex.toolbox.gles.core.IEglSurface;
import com.alrabex.toolbox.log.LogHelper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An EGL10 display and GLES2 context (shared with sharedContext when given) that makes and drives
 * the Egl10Surface objects; for hosts whose GL context is an EGL10 one.
 */
public class Egl10Core implements IEglCore {
    private static final String TAG = "Egl10Core";
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private final EGL10 egl = (EGL10) EGLContext.getEGL();
    private EGLDisplay display;
    private EGLContext context = EGL10.EGL_NO_CONTEXT;
    private EGLConfig config;

    public Egl10Core(EGLContext sharedContext) {
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (!egl.eglInitialize(display, new int[2])) {
            LogHelper.error(TAG, "unable to initialize EGL10");
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        int[] attributes = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        if (egl.eglChooseConfig(display, attributes, configs, 1, count) && count[0] > 0) {
            config = configs[0];
        }
        context = egl.eglCreateContext(display, config,
                sharedContext == null ? EGL10.EGL_NO_CONTEXT : sharedContext,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
    }

    @Override
    public IEglSurface createSurfaceBase() {
        return new Egl10Surface(this);
    }

    EGLSurface createOffscreenEglSurface(int width, int height) {
        return egl.eglCreatePbufferSurface(display, config,
                new int[]{EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE});
    }

    EGLSurface createWindowEglSurface(Object surface) {
        return egl.eglCreateWindowSurface(display, config, surface, new int[]{EGL10.EGL_NONE});
    }

    int querySurface(EGLSurface surface, int what) {
        int[] value = new int[1];
        egl.eglQuerySurface(display, surface, what, value);
        return value[0];
    }

    void destroyEglSurface(EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }

    boolean swapBuffers(Egl10Surface surface) {
        return egl.eglSwapBuffers(display, surface.eglSurface);
    }

    void makeCurrent(Egl10Surface surface) {
        if (!egl.eglMakeCurrent(display, surface.eglSurface, surface.eglSurface, context)) {
            LogHelper.error(TAG, "eglMakeCurrent failed");
        }
    }

    void makeNoSurface() {
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, context);
    }

    void makeUnCurrent() {
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
    }

    @Override
    public void release() {
        if (display != null) {
            makeUnCurrent();
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
        }
        display = null;
        context = EGL10.EGL_NO_CONTEXT;
    }
}
