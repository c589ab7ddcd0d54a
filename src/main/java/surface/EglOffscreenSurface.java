/*
 * Pairs an EGL core with one offscreen surface built on it, either default-sized or sized by the
 * caller. Constructors create the core first and then the surface. Size queries, making current,
 * presentation time and buffer swaps all delegate to the surface, and release frees the surface
 * before the core.
 */
package surface;

import com.alrabex.toolbox.gles.IOffscreenSurface;
import com.alrabex.toolbox.gles.core.IEglCore;
import com.alrabex.toolbox.gles.core.IEglSurface;

import app.egl.surface.EglCoreFactory;

public class EglOffscreenSurface implements IOffscreenSurface {

    private IEglCore eglCore = null;
    private IEglSurface eglSurface = null;


    /**
     * Needs eglCore already set, which is why every constructor assigns it before calling here.
     */
    private void initOffscreenSurface(int width, int height) {
        eglSurface = eglCore.createSurfaceBase();
        eglSurface.createOffscreenSurface(width, height);
    }

    @Override
    public void release() {
        // The surface is freed before the core it was created from.
        releaseEglSurface();
        eglCore.release();
    }



    /**
     * Creates a offscreen surface with the specified width and height.
     */
    public EglOffscreenSurface(int width, int height) {
        eglCore = EglCoreFactory.createEglCore();
        initOffscreenSurface(width, height);
    }

    /**
     * Creates a 10x10 offscreen surface whose EGL core is built from the given arguments.
     */
    public EglOffscreenSurface(Object surface, int renderMode) {

        eglCore = EglCoreFactory.createEglCore(surface, renderMode);
        initOffscreenSurface(10, 10);
    }
    /**
     * Same as the sized constructor with 10 by 10.
     */
    public EglOffscreenSurface() {
        this(10,10);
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
    public void makeUnCurrent() {
        eglSurface.makeUnCurrent();
    }

    @Override
    public void releaseEglSurface() {
        // EGL内相关资源释放
        eglSurface.releaseEglSurface();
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
