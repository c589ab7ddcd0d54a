/*
 * Detaches the camera's preview surface from its container, then drops the container reference.
 */
package com.alrabex.adapteriath;

class RemovePreviewViewTask implements Runnable {

    CustomVideoCamera camera;

    @Override
    public void run() {
        camera.container.removeView(camera.surfaceView);
        camera.container = null;
    }

}
