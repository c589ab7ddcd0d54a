/*
 * Relays each volume callback from the audio recorder onto the Sly message bus, copying its two
 * integer arguments unchanged into the end and start fields of a new PositionMessage.
 */
package com.vi.minivideo.main.camera.record.presenter;

import com.alrabex.api.videorecord.IAudioRecordListener;
import app.message.PositionMessage;
import tv.athena.core.sly.Sly;

public class AudioVolumeListener implements IAudioRecordListener {

    @Override
    public void onVolume(int end, int start) {
        PositionMessage positionMessage = new PositionMessage();
        positionMessage.end = end;
        positionMessage.start = start;
        Sly.Companion.postMessage(positionMessage);
    }
}
