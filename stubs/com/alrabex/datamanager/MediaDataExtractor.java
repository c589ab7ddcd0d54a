package com.alrabex.datamanager;

import android.media.MediaExtractor;

import java.io.IOException;

/**
 * Stand-in for the media SDK's draft import: opens a recorded file and hands its video or audio
 * samples to the data managers (here: counts the samples of the track).
 */
public class MediaDataExtractor {
    public enum MediaDataType {
        MEDIA_DATA_TYPE_VIDEO, MEDIA_DATA_TYPE_AUDIO
    }

    private String path;

    /** 0 when the file can be read, -1 otherwise. */
    public int open(String path) {
        setDataSource(path);
        return new java.io.File(path).isFile() ? 0 : -1;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    /** Number of samples of that track type; 0 when the file has none or cannot be read. */
    public int extract(MediaDataType type) {
        if (path == null) return 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            String prefix = type == MediaDataType.MEDIA_DATA_TYPE_VIDEO ? "video/" : "audio/";
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(android.media.MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(prefix)) {
                    extractor.selectTrack(i);
                    int count = 0;
                    while (extractor.getSampleTime() >= 0) {
                        count++;
                        extractor.advance();
                    }
                    return count;
                }
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            extractor.release();
        }
    }

    public void release() {
        path = null;
    }
}
