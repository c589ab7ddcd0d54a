/*
 * A MediaCallback whose every method does nothing, so it can be passed where a callback is
 * required or extended to override only some events.
 */
package com.vi.minivideo.main.camera.edit;

public class NoOpMediaCallback implements MediaCallback {
    @Override
    public void onProgress(long currentPos, long totalPos) {

    }

    @Override
    public void onStartPlay() {

    }

    @Override
    public void onStopPlay() {

    }

    @Override
    public void onRenderStart() {

    }

    @Override
    public void onPrepared() {

    }
}
