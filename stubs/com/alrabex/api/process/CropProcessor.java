/*
 * Stand-in for the media SDK's audio crop processor (com.alrabex.api.process.CropProcessor). No
 * native codec here: on its own thread it cuts a 16-bit PCM WAV file to [start, start + duration]
 * seconds and writes it as a WAV file, then reports progress and end; any other input is an error.
 */
package com.alrabex.api.process;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class CropProcessor {
    private IMediaListener listener;
    private float startS;
    private float durationS;
    private String inputPath;
    private String outputPath;
    private volatile boolean cancelled;

    public void setMediaListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void setTimeRange(float startS, float durationS) {
        this.startS = startS;
        this.durationS = durationS;
    }

    public void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void start() {
        cancelled = false;
        new Thread(this::crop, "CropProcessor").start();
    }

    /** A cancelled crop reports nothing, and writes nothing if it had not begun. */
    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancel();
        listener = null;
    }

    private void crop() {
        IMediaListener l = listener;
        if (cancelled) return;
        try {
            cropWav(new File(inputPath), new File(outputPath), startS, durationS);
            if (l != null && !cancelled) {
                l.onProgress(1f);
                l.onEnd();
            }
        } catch (Exception e) {
            if (l != null && !cancelled) l.onError(-1, e.getMessage());
        }
    }

    static void cropWav(File in, File out, float startS, float durationS) throws IOException {
        if (startS < 0 || durationS <= 0) {
            throw new IOException("bad range " + startS + "+" + durationS);
        }
        ByteBuffer src = ByteBuffer.wrap(Files.readAllBytes(in.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (src.remaining() < 12 || src.getInt(0) != 0x46464952 || src.getInt(8) != 0x45564157) {
            throw new IOException("not a WAV file: " + in);
        }
        int pos = 12, fmtAt = -1, dataAt = -1, dataSize = 0;
        while (pos + 8 <= src.limit()) {
            int id = src.getInt(pos), size = src.getInt(pos + 4);
            if (id == 0x20746d66) fmtAt = pos + 8;
            if (id == 0x61746164) {
                dataAt = pos + 8;
                dataSize = Math.min(size, src.limit() - dataAt);
                break;
            }
            pos += 8 + size + (size & 1);
        }
        if (fmtAt < 0 || dataAt < 0) throw new IOException("no fmt or data chunk: " + in);
        int channels = src.getShort(fmtAt + 2), rate = src.getInt(fmtAt + 4), bits = src.getShort(fmtAt + 14);
        int block = channels * bits / 8;
        long from = (long) (startS * rate) * block;
        if (from >= dataSize) throw new IOException("start beyond the end of " + in);
        long to = Math.min(dataSize, (long) ((startS + durationS) * rate) * block);
        int size = (int) (to - from);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(0x46464952).putInt(36 + size).putInt(0x45564157).putInt(0x20746d66).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * block)
                .putShort((short) block).putShort((short) bits).putInt(0x61746164).putInt(size);
        File parent = out.getParentFile();
        if (parent != null) parent.mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(out, "rw")) {
            f.setLength(0);
            f.write(header.array());
            f.write(src.array(), (int) (dataAt + from), size);
        }
    }
}
