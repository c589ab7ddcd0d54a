/*
 * Binds an EGL window surface to a caller-supplied Android surface object, on either a new EGL
 * core or one passed in. reCreate moves the EGL surface to a new target and makes it current.
 * release frees the EGL surface and, if asked, the underlying Android Surface, and then always
 * releases the core, including one that was passed in.
 */
package surface;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.alrabex.toolbox.gles.IWindowSurface;
import com.alrabex.toolbox.gles.core.IEglCore;
import com.alrabex.toolbox.gles.core.IEglSurface;
import com.alrabex.toolbox.log.LogHelper;

import app.egl.surface.EglCoreFactory;

public class EglWindowSurface implements IWindowSurface {
    private static final String TAG = "EglWindowSurface";

    private IEglCore eglCore = null;
    private IEglSurface eglSurface = null;

    private Object surface = null;

    public EglWindowSurface(Object surface) {
        this.surface = surface;
        eglCore = EglCoreFactory.createEglCore();
        initWindowSurface(this.surface);
    }

    /**
     * The given core is used as is, and release(boolean) will release it as well.
     */
    public EglWindowSurface(Object surface, IEglCore eglCore) {
        this.surface = surface;
        this.eglCore = eglCore;
        initWindowSurface(this.surface);
    }

    private void initWindowSurface(Object surface) {
        eglSurface = eglCore.createSurfaceBase();
        eglSurface.createWindowSurface(surface);
    }

    @Override
    public void reCreate(Object newSurface) {
        // A null target is only logged, and the current EGL surface stays in place. Otherwise the
        // old EGL surface is released before the new one is created and made current, and the
        // field changes only after that, so a later release targets the new surface.
        if (newSurface != null) {
            eglSurface.releaseEglSurface();
            eglSurface.createWindowSurface(newSurface);
            eglSurface.makeCurrent();
            surface = newSurface;
        } else {
            LogHelper.error(TAG, "newEglCore is not getInstance of EglCore");
        }
    }

    @Override
    public void release(boolean releaseSurface) {
        releaseEglSurface(releaseSurface);
        eglCore.release();
    }


    @Override
    public void releaseEglSurface(boolean releaseSurface) {
        // EGL内相关资源释放
        eglSurface.releaseEglSurface();

        // With false, only EGL resources are freed and the Android Surface is left to the caller.
        if (releaseSurface) {
            // 外层surface释放
            if (surface != null) {
                // Only a SurfaceHolder's surface or a Surface is released; objects of other types
                // are not released, but the field is still cleared, so repeated calls skip this
                // block.
                if (surface instanceof SurfaceHolder) {
                    ((SurfaceHolder) surface).getSurface().release();
                } else if (surface instanceof Surface) {
                    ((Surface) surface).release();
                }
                surface = null;
            }
        }
    }

    @Override
    public IEglCore getEglCore() {
        return eglCore;
    }

    @Override
    public int getHeight() {
        return eglSurface.getHeight();
    }

    @Override
    public int getWidth() {
        return eglSurface.getWidth();
    }

    @Override
    public void makeCurrent() {
        eglSurface.makeCurrent();
    }

    @Override
    public void makeNoSurface() {
        eglSurface.makeNoSurface();
    }

    @Override
    public void makeUnCurrent() {
        eglSurface.makeUnCurrent();
    }

    @Override
    public void setPresentationTime(long nsecs) {
        eglSurface.setPresentationTime(nsecs);
    }

    @Override
    public boolean swapBuffers() {
        return eglSurface.swapBuffers();
    }

}
