package com.alrabex.api.process;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Stand-in for the media SDK's media info reader (b: read the info of a file). Reads what the
 * platform's metadata retriever tells of the file; null when the file is missing or unreadable.
 */
public class g_2 {

    public static f_2 b(String path, boolean readVideoStream) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            f_2 info = new f_2();
            info.a = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            info.b = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
            info.c = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            info.d = new File(path).length();
            if (readVideoStream) {
                info.e = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                info.f = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                info.g = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }
            info.q = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
