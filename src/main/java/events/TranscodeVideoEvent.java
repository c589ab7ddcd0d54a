package events;

import app.message.VideoRecordEventResult;
import tv.athena.core.sly.SlyMessage;

/**
 * 本地视频转码的进度或结果
 */
public class TranscodeVideoEvent implements SlyMessage {
    private final VideoRecordEventResult result;

    public TranscodeVideoEvent(VideoRecordEventResult result) {
        this.result = result;
    }

    public VideoRecordEventResult getResult() {
        return result;
    }
}
