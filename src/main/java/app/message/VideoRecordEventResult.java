/*
 * SlyMessage describing a video recording outcome, made up of success and error flags, progress, a
 * message, error type and code, and a snapshot list. Each constructor sets only its own arguments,
 * and the other fields keep Java defaults (false, 0, null). snapshots always starts as an empty
 * mutable list.
 */
package app.message;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.sly.SlyMessage;

public class VideoRecordEventResult implements SlyMessage {
    public boolean success;
    public boolean error;
    public float progress;
    public boolean finished;
    public String message;
    public int errorType;
    public int errorCode;
    public List<String> snapshots = new ArrayList<>();

    public VideoRecordEventResult(boolean error, String message) {
        this.error = error;
        this.message = message;
    }

    public VideoRecordEventResult(boolean success, float progress) {
        this.success = success;
        this.progress = progress;
    }

    /**
     * With an int argument such as (true, 3), overload resolution picks this constructor over the
     * float one; pass 3f to set progress instead.
     */
    public VideoRecordEventResult(boolean success, int errorCode) {
        this.success = success;
        this.errorCode = errorCode;
    }

    public VideoRecordEventResult(boolean error, int errorType, String message) {
        this.error = error;
        this.errorType = errorType;
        this.message = message;
    }

    public boolean isError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "VideoRecordEventResult{" +
                "success=" + success +
                ", error=" + error +
                ", progress=" + progress +
                ", message='" + message + '\'' +
                ", errorType=" + errorType +
                ", snapshots=" + snapshots +
                '}';
    }
}
