/*
 * Produces text-to-speech audio by passing text, speed, pitch and gender to a WAV conversion
 * utility, then placing the file at filePath and reporting the outcome to the listener. language
 * is accepted but not passed on. Cancellation is checked when the callback arrives, and a canceled
 * listener gets neither onDone nor onError.
 */
package com.ixvera.bi.videoeditor.interfaces;

import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.utils.FileUtils2;
import com.ixvera.bi.videoeditor.utils.VeTTSUtil;

import java.io.IOException;

public class DefaultTTSImpl implements IVeTTS {
    @Override
    public void getTTS(String text, String language, int gender_index, int pitch, int speed,
                       String filePath, TaskExecuteListener listener) {
        // Arguments go in the order speed, pitch, gender, which differs from this method's
        // parameter order.
        VeTTSUtil.convertTextToWav(text, speed, pitch, gender_index, new VeTTSUtil.ITTSListener() {
            @Override
            public void onSuccess(String outPutPath) {
                // Checked first so a canceled task gets no callback here at all, not even
                // onCancel.
                if (listener.isCanceled()) {
                    return;
                }
                // If the engine reports success without a file, the listener gets an error instead
                // of onDone.
                if (FileUtils2.isFileExists(outPutPath)) {
                    // The engine writes to a file of its own, which is copied to the requested path.
                    try {
                        FileUtils2.copyFile(outPutPath, filePath);
                    } catch (IOException e) {
                        // The return skips onDone, so the listener sees exactly one outcome.
                        listener.onError(new VideoEditException("File copy failed.", e));
                        return;
                    }
                    listener.onDone();
                } else {
                    final String msg = "File is not exist.";
                    listener.onError(new VideoEditException(msg, "getTTS() failed:" + msg));
                }
            }

            @Override
            public void onFail(String msg) {
                if (listener.isCanceled()) {
                    return;
                }
                listener.onError(new VideoEditException(msg, "getTTS() failed:" + msg));
            }
        });
    }
}
