package com.alrabex.api.process;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the media SDK's media info reader. Reads what the platform's metadata retriever
 * tells of the file, and the video and audio codec names (as the SDK names them: h264, hevc,
 * mpeg4, aac, mp3...) from the sample entries of the file's MP4 tracks;
 * null when the file is missing or unreadable.
 */
public class MediaInfoReader {

    public static MediaFileInfo read(String path, boolean readVideoStream) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            MediaFileInfo info = new MediaFileInfo();
            info.formatName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            info.duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
            info.bitRate = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            info.size = new File(path).length();
            if (readVideoStream) {
                info.width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                info.height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                info.videoRotation = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }
            info.creationTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                readCodecs(file, 0, file.length(), info, new String[1]);
            } catch (IOException e) {
                // not an MP4 file: no codec names
            }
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

    /** Walks the boxes of [start, end): a track's handler (vide/soun) names what its stsd entry is. */
    private static void readCodecs(RandomAccessFile file, long start, long end, MediaFileInfo info, String[] handler) throws IOException {
        for (long pos = start; pos + 8 <= end; ) {
            file.seek(pos);
            long size = file.readInt() & 0xffffffffL;
            String type = fourCc(file);
            size = size == 1 ? file.readLong() : size == 0 ? end - pos : size;
            if (size < 8) {
                return;
            }
            if (type.matches("moov|trak|mdia|minf|stbl")) {
                readCodecs(file, file.getFilePointer(), pos + size, info, handler);
            } else if (type.equals("hdlr")) {
                file.skipBytes(8);
                handler[0] = fourCc(file);
            } else if (type.equals("stsd")) {
                file.skipBytes(12);
                String codec = fourCc(file);
                String name = codec.matches("avc1|avc3") ? "h264" : codec.matches("hvc1|hev1") ? "hevc"
                        : codec.equals("mp4v") ? "mpeg4" : codec.equals("mp4a") ? "aac" : codec.equals(".mp3") ? "mp3" : codec.trim();
                if ("vide".equals(handler[0])) {
                    info.videoCodecName = name;
                } else if ("soun".equals(handler[0])) {
                    info.audioCodecName = name;
                }
            }
            pos += size;
        }
    }

    private static String fourCc(RandomAccessFile file) throws IOException {
        byte[] b = new byte[4];
        file.readFully(b);
        return new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
