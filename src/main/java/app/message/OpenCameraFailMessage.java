package app.message;

import tv.athena.core.sly.SlyMessage;

/**
 * The camera failed to open; facing is the ordinal of the camera facing.
 */
public class OpenCameraFailMessage implements SlyMessage {
    public int facing;
    public String error;

    public OpenCameraFailMessage(int facing, String error) {
        this.facing = facing;
        this.error = error;
    }

    @Override
    public String toString() {
        return "OpenCameraFailMessage{facing=" + facing + ", error=" + error + "}";
    }
}
