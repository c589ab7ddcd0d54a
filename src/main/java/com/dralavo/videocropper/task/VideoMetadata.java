/*
 * Immutable description of a video: frame size, rotation in degrees, duration in milliseconds and
 * bitrate. It also keeps a flag for quarter-turn rotations, which the display accessors use to
 * choose between width and height.
 */
package com.dralavo.videocropper.task;

public class VideoMetadata {
    public final float width;
    public final float height;
    public final long durationMs;
    public final long bitrate;
    public final int rotation;
    public final boolean rotated;

    public VideoMetadata(float width, float height, int rotation, long durationMs, long bitrate) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.durationMs = durationMs;
        this.bitrate = bitrate;

        // Only exact 90 or 270 count; 0, 180 or any other value leaves rotated false.
        rotated = (rotation == 90 || rotation == 270);
    }

    /**
     * @return 旋转90或270度时返回width，否则返回height
     */
    public float getDisplayWidth() {
        return rotated ? width : height;
    }

    /**
     * @return 旋转90或270度时返回height，否则返回width
     */
    public float getDisplayHeight() {
        return rotated ? height : width;
    }
}
