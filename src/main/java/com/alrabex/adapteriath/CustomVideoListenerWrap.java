/*
 * Relays the recorder's preview-start callback to the platform video listener by posting it onto
 * the main thread, and logs a warning instead when no listener is set.
 */
package com.alrabex.adapteriath;

import android.os.Handler;
import android.os.Looper;

import com.alrabex.api.videorecord.IVideoPreviewListener;
import com.alrabex.toolbox.log.LogHelper;

import tv.athena.live.vsprotocol.IATHCustomVideoListener;

public class CustomVideoListenerWrap implements IVideoPreviewListener {

    private Handler handler = new Handler(Looper.getMainLooper());
    private IATHCustomVideoListener listener;

    @Override
    public void onStart() {
        // The null check runs later on the main thread, not on the calling thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStartPreview();
                } else {
                    LogHelper.warn("ATHCustomVideoListenerWrap", "onStart IATHCustomVideoListener is null.");
                }
            }
        });
    }

}
