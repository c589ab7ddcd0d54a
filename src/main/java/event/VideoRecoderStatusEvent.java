package event;

import app.message.VideoRecordEventResult;
import tv.athena.core.sly.SlyMessage;

/**
 * Progress, end or error of a transcode of the camera core.
 */
public class VideoRecoderStatusEvent implements SlyMessage {
    private final VideoRecordEventResult result;

    public VideoRecoderStatusEvent(VideoRecordEventResult result) {
        this.result = result;
    }

    public VideoRecordEventResult getResult() {
        return result;
    }
}
