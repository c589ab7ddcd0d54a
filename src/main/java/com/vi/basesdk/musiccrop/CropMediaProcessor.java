/*
 * Extends MediaBase so that one listener reaches both the base class and a separate
 * MediaListenerHolder. It also shuts down its own executor when released. setMediaListener
 * forwards the same listener to both places, and cancel only delegates to the base.
 */
package com.vi.basesdk.musiccrop;

import com.alrabex.api.process.IMediaListener;
import com.alrabex.mediarecord.MediaBase;

import java.util.concurrent.ExecutorService;

public class CropMediaProcessor extends MediaBase {

    private com.alrabex.api.process.MediaListenerHolder listenerHelper = new com.alrabex.api.process.MediaListenerHolder();

    private ExecutorService executor;

    @Override
    public void release() {
        super.release();
        if (executor != null) {
            // shutdownNow interrupts running tasks and drops queued ones instead of waiting for
            // them, and it runs after the base release.
            executor.shutdownNow();
        }
    }

    @Override
    public void setMediaListener(IMediaListener listener) {
        super.setMediaListener(listener);
        listenerHelper.setListener(listener);
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
