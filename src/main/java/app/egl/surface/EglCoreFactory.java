package app.egl.surface;

import com.alrabex.toolbox.gles.core.IEglCore;

/**
 * Makes the EGL core: an EGL14 one, shared with the given context when it is an EGL14 context,
 * or an EGL10 one when the context to share is an EGL10 context. Flag 1 makes it recordable.
 */
public class EglCoreFactory {

    public static IEglCore createEglCore() {
        return new Egl14Core(null, false);
    }

    public static IEglCore createEglCore(Object sharedContext, int flags) {
        if (sharedContext instanceof javax.microedition.khronos.egl.EGLContext) {
            return new Egl10Core((javax.microedition.khronos.egl.EGLContext) sharedContext);
        }
        return new Egl14Core((android.opengl.EGLContext) sharedContext, (flags & 1) != 0);
    }
}
