/*
 * Handles media record errors only by logging the error code and message under the
 * MediaRecordError tag; nothing else is notified.
 */
package com.vi.minivideo.main.camera.record.presenter;

import com.alrabex.api.videorecord.MediaRecordErrorListener;
import logging.Logger;

public class RecordErrorLogger implements MediaRecordErrorListener {

    @Override
    public void onVideoRecordError(int i, String s) {
        Logger.info("MediaRecordError", "i=" + i + " s=" + s);
    }
}
