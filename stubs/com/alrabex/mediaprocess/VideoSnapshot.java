package com.alrabex.mediaprocess;

import com.alrabex.api.process.IMediaListener;

/**
 * Stand-in for the media SDK's single-frame grabber: snapshot() writes the frame at the set time
 * of the video to the image path (through the frame grabber of com.alrabex.api.process) and
 * reports progress and end, or an error.
 */
public class VideoSnapshot {
    private String videoPath;
    private String imagePath;
    private int timeMs;
    private int width;
    private int height;
    private IMediaListener listener;

    public void setPath(String videoPath, String imagePath) {
        this.videoPath = videoPath;
        this.imagePath = imagePath;
    }

    public void setSnapshotTime(int timeMs) {
        this.timeMs = timeMs;
    }

    public void setSnapshotImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setMediaListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void snapshot() {
        java.io.File image = new java.io.File(imagePath);
        java.io.File dir = image.getParentFile();
        com.alrabex.api.process.VideoSnapshot grabber = new com.alrabex.api.process.VideoSnapshot();
        String prefix = image.getName() + ".";
        grabber.setInput(videoPath, dir == null ? "." : dir.getPath());
        grabber.setPrefix(prefix);
        grabber.setCount(1);
        grabber.setSize(width, height);
        grabber.setListener(new IMediaListener() {
            @Override
            public void onProgress(float progress) {
                if (listener != null) listener.onProgress(progress);
            }

            @Override
            public void onError(int errorType, String errorMessage) {
                if (listener != null) listener.onError(errorType, errorMessage);
            }

            @Override
            public void onEnd() {
                java.io.File frame = new java.io.File(dir, prefix + "0.jpg");
                if (!frame.renameTo(image)) {
                    if (listener != null) listener.onError(-1, "cannot write " + imagePath);
                    return;
                }
                if (listener != null) listener.onEnd();
            }

            @Override
            public void onExtraInfo(int type, String info) {
            }
        });
        grabber.startSnapshot(timeMs, 0);
    }
}
