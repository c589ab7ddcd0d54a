/*
 * Shows the error message as a long toast on the camera's activity, only for error code 3; all
 * other codes are ignored.
 */
package com.alrabex.adapteriath;

import android.widget.Toast;

import com.alrabex.api.videorecord.MediaRecordErrorListener;

class RecordErrorToastListener implements MediaRecordErrorListener {

    CustomVideoCamera camera;

    @Override
    public void onVideoRecordError(int errCode, String message) {
        if (errCode == 3) {
            Toast.makeText(camera.activity, message, Toast.LENGTH_LONG).show();
        }
    }

}
