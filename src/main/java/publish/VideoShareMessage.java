package publish;

import tv.athena.core.sly.SlyMessage;

/**
 * A video was published; the screen in front offers to share it.
 */
public class VideoShareMessage implements SlyMessage {
    private final String videoPath;
    private final String coverUrl;
    private final int width;
    private final int height;
    private final int duration;
    private final String title;
    private final int fileSize;
    private final long timestamp;
    private final int userId;
    private final boolean landingType;
    private final boolean videoType;
    public String extraInfo;

    public VideoShareMessage(String videoPath, String coverUrl, int width, int height, int duration, String title,
                             int fileSize, long timestamp, int userId, boolean landingType, boolean videoType) {
        this.videoPath = videoPath;
        this.coverUrl = coverUrl;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.title = title;
        this.fileSize = fileSize;
        this.timestamp = timestamp;
        this.userId = userId;
        this.landingType = landingType;
        this.videoType = videoType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public int getFileSize() {
        return fileSize;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isLandingType() {
        return landingType;
    }

    public boolean isVideoType() {
        return videoType;
    }
}
