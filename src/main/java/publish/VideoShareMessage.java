package publish;

import tv.athena.core.sly.SlyMessage;

/**
 * A video was published; the screen in front offers to share it.
 */
public class VideoShareMessage implements SlyMessage {
    private final String title;
    private final String coverUrl;
    private final String videoPath;
    private final long videoId;
    private final String shareUrl;
    private final String shareImage;
    private final int width;
    private final int height;
    private final int duration;
    private final long fileSize;
    public String extraInfo;

    public VideoShareMessage(String title, String coverUrl, String videoPath, long videoId, String shareUrl,
                             String shareImage, int width, int height, int duration, long fileSize) {
        this.title = title;
        this.coverUrl = coverUrl;
        this.videoPath = videoPath;
        this.videoId = videoId;
        this.shareUrl = shareUrl;
        this.shareImage = shareImage;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.fileSize = fileSize;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImage() {
        return shareImage;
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

    public long getFileSize() {
        return fileSize;
    }
}
