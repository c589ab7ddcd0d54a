package com.ixvera.ailove;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for GLSurfaceView's render thread, which has no GL surface on this host: the view keeps
 * its renderer and render mode, and a render request calls the renderer on the requesting thread
 * (onSurfaceCreated and onSurfaceChanged with the view's size the first time, then onDrawFrame),
 * with no GL context. Installed for every Robolectric run by robolectric.properties.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {

    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean surfaceCreated;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        if (renderer == null) {
            return;
        }
        if (!surfaceCreated) {
            surfaceCreated = true;
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        }
        renderer.onDrawFrame(null);
    }
}
