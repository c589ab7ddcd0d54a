/*
 * Creates a preview surface from the container's context, adds it to fill the container, stores it
 * on the camera and sets it as the recorder's preview view.
 */
package com.alrabex.adapteriath;

import android.view.ViewGroup;

import com.alrabex.api.videorecord.VideoSurfaceView;

class AddPreviewViewTask implements Runnable {

    CustomVideoCamera camera;

    @Override
    public void run() {
        camera.surfaceView = new VideoSurfaceView(camera.container.getContext());
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        camera.container.addView(camera.surfaceView, param);

        camera.videoRecord.setPreviewView(camera.surfaceView);
    }

}
