package com.ixvera.ailove;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for MediaMetadataRetriever's media engine, which can't read a file on this host: a file
 * path's duration is read from a PCM WAV file's header (the data chunk's bytes over the fmt chunk's
 * byte rate) or from an MP4 file's movie header (moov/mvhd: its duration over its time scale), as a
 * phone reads it; metadata given to Robolectric's shadow comes first. A frame is answered only for a
 * video that it reads so (an MP4 with its movie header), as a phone's gives none for a missing or
 * unreadable file. Installed
 * for every Robolectric run by robolectric.properties.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever extends org.robolectric.shadows.ShadowMediaMetadataRetriever {

    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        String value = super.extractMetadata(keyCode);
        if (value != null || keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION || path == null) {
            return value;
        }
        String wav = wavMs(path);
        return wav != null ? wav : mp4Ms(path);
    }

    /** The length in milliseconds from an MP4 file's movie header, or null for a file that has none. */
    private static String mp4Ms(String path) {
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            for (long at = 0, end = f.length(); at + 8 <= end; ) {
                f.seek(at);
                long size = f.readInt() & 0xffffffffL;
                int type = f.readInt();
                if (type == 0x6d6f6f76) { // "moov": its boxes
                    end = at + size;
                    at += 8;
                    continue;
                }
                if (type == 0x6d766864) { // "mvhd": version 1 has 64-bit times
                    int version = f.readUnsignedByte();
                    f.skipBytes(version == 1 ? 19 : 11);
                    long scale = f.readInt() & 0xffffffffL;
                    long duration = version == 1 ? f.readLong() : f.readInt() & 0xffffffffL;
                    return scale == 0 ? null : String.valueOf(duration * 1000 / scale);
                }
                if (size < 8) {
                    return null;
                }
                at += size;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /** The length in milliseconds of a PCM WAV file, or null for a file that is none. */
    private static String wavMs(String path) {
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            if (f.length() < 12 || f.readInt() != 0x52494646 || f.skipBytes(4) != 4 || f.readInt() != 0x57415645) {
                return null;
            }
            long byteRate = 0;
            for (long at = 12; at + 8 <= f.length(); ) {
                f.seek(at);
                int id = f.readInt();
                long size = Integer.reverseBytes(f.readInt()) & 0xffffffffL;
                if (id == 0x666d7420 && size >= 16) { // "fmt "
                    f.skipBytes(8);
                    byteRate = Integer.reverseBytes(f.readInt()) & 0xffffffffL;
                } else if (id == 0x64617461 && byteRate > 0) { // "data"
                    return String.valueOf(Math.min(size, f.length() - at - 8) * 1000 / byteRate);
                }
                at += 8 + size + (size & 1);
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * A frame given to Robolectric's shadow, else, as a decoder's stand-in, a plain black one of the video's size
     * (720x1280 when not known) for a video that it reads (an MP4 with its movie header); none for another file.
     */
    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = super.getFrameAtTime(timeUs, option);
        if (frame == null && path != null && mp4Ms(path) != null) {
            String width = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            frame = Bitmap.createBitmap(width == null ? 720 : Integer.parseInt(width), height == null ? 1280 : Integer.parseInt(height), Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
        }
        return frame;
    }
}
