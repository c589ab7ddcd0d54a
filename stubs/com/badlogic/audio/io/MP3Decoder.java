/*
 * Stand-in for the audio-analysis library's MP3 decoder (com.badlogic.audio.io.MP3Decoder), which
 * no registry serves. No MP3 codec here: it reads 16-bit PCM WAV data (mixed down to mono) and
 * gives no samples for any other stream.
 */
package com.badlogic.audio.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MP3Decoder implements Decoder {
    private final DataInputStream in;
    private int channels = 1;
    private long remaining;

    public MP3Decoder(InputStream stream) throws IOException {
        in = new DataInputStream(stream);
        byte[] riff = new byte[12];
        in.readFully(riff);
        if (riff[0] != 'R' || riff[1] != 'I' || riff[2] != 'F' || riff[3] != 'F') {
            return;
        }
        byte[] id = new byte[4];
        while (true) {
            in.readFully(id);
            long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            String chunk = new String(id, "US-ASCII");
            if ("fmt ".equals(chunk)) {
                byte[] fmt = new byte[(int) size];
                in.readFully(fmt);
                channels = Math.max(1, (fmt[2] & 0xff) | ((fmt[3] & 0xff) << 8));
            } else if ("data".equals(chunk)) {
                remaining = size;
                return;
            } else {
                in.skipBytes((int) size);
            }
        }
    }

    @Override
    public int readSamples(float[] samples) {
        int read = 0;
        try {
            while (read < samples.length && remaining >= 2L * channels) {
                float sum = 0;
                for (int c = 0; c < channels; c++) {
                    sum += Short.reverseBytes(in.readShort()) / 32768f;
                }
                remaining -= 2L * channels;
                samples[read++] = sum / channels;
            }
        } catch (IOException e) {
            remaining = 0;
        }
        return read;
    }
}
