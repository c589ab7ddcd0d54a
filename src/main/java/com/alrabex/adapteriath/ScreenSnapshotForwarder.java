/*
 * Forwards preview snapshot results to the camera's snapshot listener when one is set, and drops
 * them otherwise.
 */
package com.alrabex.adapteriath;

import com.alrabex.api.videorecord.IPreviewSnapshotListener;

class ScreenSnapshotForwarder implements IPreviewSnapshotListener {

    CustomVideoCamera camera;

    @Override
    public void onScreenSnapshot(int errorCode, String path) {
        if (camera.snapshotListener != null) {
            camera.snapshotListener.onScreenSnapshot(errorCode, path);
        }
    }

}
