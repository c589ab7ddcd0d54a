package com.alrabex.audio;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the media SDK's audio file reader. No decoder here: it reads the PCM data of a WAV
 * file (44.1 kHz 16-bit stereo assumed for positions); other files give no data (-1).
 */
public class AudioFilePlayer {
    private static final int BYTES_PER_MS = 44100 * 4 / 1000;
    private RandomAccessFile file;
    private long dataStart;
    private long dataEnd;

    public AudioFilePlayer(int maxCacheSize) {
    }

    public boolean open(String path, int startMs, int endMs, boolean loop) {
        release();
        if (path == null) return false;
        try {
            RandomAccessFile f = new RandomAccessFile(path, "r");
            byte[] head = new byte[12];
            if (f.read(head) != 12 || !new String(head, 0, 4, "US-ASCII").equals("RIFF")) {
                f.close();
                return false;
            }
            while (f.getFilePointer() + 8 <= f.length()) {
                byte[] chunk = new byte[8];
                f.readFully(chunk);
                long size = (chunk[4] & 0xff) | (chunk[5] & 0xff) << 8 | (chunk[6] & 0xff) << 16 | (long) (chunk[7] & 0xff) << 24;
                if (new String(chunk, 0, 4, "US-ASCII").equals("data")) {
                    dataStart = f.getFilePointer();
                    dataEnd = Math.min(f.length(), dataStart + size);
                    file = f;
                    return true;
                }
                f.seek(f.getFilePointer() + size);
            }
            f.close();
        } catch (IOException ignored) {
        }
        return false;
    }

    public void seekTo(int ms) {
    }

    /** Reads up to size bytes at positionMs; -1 when there is nothing (more) to read. */
    public int read(byte[] out, int size, int positionMs) {
        if (file == null) return -1;
        try {
            long at = dataStart + (long) positionMs * BYTES_PER_MS;
            if (at >= dataEnd) return -1;
            file.seek(at);
            return file.read(out, 0, (int) Math.min(size, dataEnd - at));
        } catch (IOException e) {
            return -1;
        }
    }

    public void release() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }
}
