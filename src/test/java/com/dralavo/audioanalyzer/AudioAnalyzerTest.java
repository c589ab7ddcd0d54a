package com.dralavo.audioanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioAnalyzerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Silence with a 50 ms 1 kHz burst every 2 s from 1 s on: every cut falls on a burst, and the
     * pieces add up to the whole 12 s.
     */
    @Test
    public void dividesAClickTrackIntoItsBeats() throws Exception {
        int rate = 44100;
        short[] samples = new short[rate * 12];
        for (int beat = 1; beat < 12; beat += 2) {
            for (int i = 0; i < rate / 20; i++) {
                samples[beat * rate + i] = (short) (20000 * Math.sin(2 * Math.PI * 1000 * i / rate));
            }
        }
        File wav = tmp.newFile("clicks.wav");
        writeWav(wav, samples, rate);

        List<Float> segments = divide(wav.getPath());

        assertTrue(segments.toString(), segments.size() >= 2);
        float at = 0;
        for (int i = 0; i < segments.size() - 1; i++) {
            at += segments.get(i);
            assertEquals(segments.toString(), 1, Math.round(at) % 2);
            assertEquals(segments.toString(), Math.round(at), at, 0.05f);
        }
        assertEquals(12f, at + segments.get(segments.size() - 1), 0.05f);
    }

    @Test
    public void aMissingFileFailsAtOnce() {
        final String[] reason = new String[1];
        AudioAnalyzer.Companion.divideAudioByRhythm(new File(tmp.getRoot(), "none.mp3").getPath(),
                new AudioAnalyzer.DivideAudioByRhythmListener() {
                    @Override
                    public void onSuccess(ArrayList<Float> segList) {
                    }

                    @Override
                    public void onFailed(String r) {
                        reason[0] = r;
                    }
                });
        assertEquals("MP3 File Not Found", reason[0]);
    }

    @Test
    public void anEmptyFileFails() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        AudioAnalyzer.Companion.divideAudioByRhythm(tmp.newFile("empty.mp3").getPath(),
                new AudioAnalyzer.DivideAudioByRhythmListener() {
                    @Override
                    public void onSuccess(ArrayList<Float> segList) {
                    }

                    @Override
                    public void onFailed(String r) {
                        failed.countDown();
                    }
                });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
    }

    private static List<Float> divide(String path) throws InterruptedException {
        final List<Float> result = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        AudioAnalyzer.Companion.divideAudioByRhythm(path, new AudioAnalyzer.DivideAudioByRhythmListener() {
            @Override
            public void onSuccess(ArrayList<Float> segList) {
                result.addAll(segList);
                done.countDown();
            }

            @Override
            public void onFailed(String reason) {
                done.countDown();
            }
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        return result;
    }

    private static void writeWav(File file, short[] samples, int rate) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples.length * 2);
        for (short s : samples) {
            b.putShort(s);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }
}
