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
 * byte rate), as a phone reads it; metadata given to Robolectric's shadow comes first. Installed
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
        return value != null || keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION || path == null ? value : wavMs(path);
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

    /** A frame given to Robolectric's shadow, else, as a decoder's stand-in, a plain black one of the video's size (720x1280 when not known). */
    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = super.getFrameAtTime(timeUs, option);
        if (frame == null) {
            String width = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            frame = Bitmap.createBitmap(width == null ? 720 : Integer.parseInt(width), height == null ? 1280 : Integer.parseInt(height), Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
        }
        return frame;
    }
}
