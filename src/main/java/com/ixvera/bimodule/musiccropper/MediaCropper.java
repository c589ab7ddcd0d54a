/*
 * Wraps a CropProcessor in the MediaBase lifecycle. The constructor creates the processor.
 * Listener, cancel and release calls go to both the processor and the base class. startCrop sets
 * the time range and the paths on the processor and then starts it, so results reach whichever
 * IMediaListener was set beforehand.
 */
package com.ixvera.bimodule.musiccropper;

import com.alrabex.api.process.CropProcessor;
import com.alrabex.api.process.IMediaListener;
import com.alrabex.mediarecord.MediaBase;

import java.util.concurrent.ExecutorService;

public class MediaCropper extends MediaBase {

    private ExecutorService executor;
    private CropProcessor mediaProcessor;

    public MediaCropper() {
        mediaProcessor = new CropProcessor();
    }

    @Override
    public void release() {
        mediaProcessor.release();
        super.release();
        // executor can be null here, and shutdownNow tries to stop running tasks instead of
        // waiting for them.
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    @Override
    public void setMediaListener(IMediaListener caller) {
        super.setMediaListener(caller);
        mediaProcessor.setMediaListener(caller);
    }

    /**
     * Times are float seconds; the activity passes milliseconds divided by 1000. The range and
     * paths are set before start so the processor runs with this request's values.
     */
    public void startCrop(String inputPath, float startTime, float duration, String outputPath) {
        mediaProcessor.setTimeRange(startTime, duration);
        mediaProcessor.setPaths(inputPath, outputPath);
        mediaProcessor.start();
    }

    @Override
    public void cancel() {
        mediaProcessor.cancel();
        super.cancel();
    }
}
