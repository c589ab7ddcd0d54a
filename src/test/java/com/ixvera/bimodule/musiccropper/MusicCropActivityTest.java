package com.ixvera.bimodule.musiccropper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixvera.bimodule.musiccropper.widget.SliceSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MusicCropActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final int RATE = 8000;

    /** 4 s of 16-bit mono PCM whose bytes tell the second they belong to. */
    private final byte[] pcm = new byte[RATE * 4 * 2];

    /**
     * A 4 s local track with a 1 s output: the fixed selection dragged to the end crops the last
     * second, which comes back as the output file with RESULT_OK.
     */
    @Test
    public void cropsTheSelectedRangeOfALocalFile() throws Exception {
        File output = new File(tmp.getRoot(), "out/clip.wav");
        MusicCropActivity activity = open(1000, output);

        SliceSeekBar bar = activity.sliceSeekBar;
        bar.layout(0, 0, 500, 60);
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10000, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10000, 30, 0));
        assertEquals(3000, activity.startMs);
        assertEquals(4000, activity.endMs);

        activity.findViewById(R.id.ok_tv).performClick();
        idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        byte[] clip = Files.readAllBytes(output.toPath());
        assertArrayEquals(Arrays.copyOfRange(pcm, RATE * 3 * 2, pcm.length), Arrays.copyOfRange(clip, 44, clip.length));
    }

    /** An output longer than the track, or under 500 ms, selects the whole track. */
    @Test
    public void selectsTheWholeTrackWhenTheOutputLengthDoesNotFit() throws Exception {
        for (long outputMs : new long[]{30000, 400}) {
            MusicCropActivity activity = open(outputMs, new File(tmp.getRoot(), "clip.wav"));
            assertEquals(0, activity.startMs);
            assertEquals(4000, activity.endMs);
            assertEquals(1f, activity.sliceSeekBar.getProgressMinDiff(), 0.001f);
        }
    }

    /** In a free selection the start thumb, dragged past the end thumb, stops at it. */
    @Test
    public void theStartOfAFreeSelectionStopsAtItsEnd() throws Exception {
        MusicCropActivity activity = open(400, new File(tmp.getRoot(), "clip.wav"));
        SliceSeekBar bar = activity.sliceSeekBar;
        bar.layout(0, 0, 500, 60);
        bar.draw(new Canvas(Bitmap.createBitmap(500, 60, Bitmap.Config.ARGB_8888)));
        drag(bar, 499, -10000);
        bar.draw(new Canvas(Bitmap.createBitmap(500, 60, Bitmap.Config.ARGB_8888)));
        drag(bar, 1, 10000);
        assertEquals(0, activity.endMs);
        assertEquals(0, activity.startMs);
    }

    private static void drag(SliceSeekBar bar, float from, float to) {
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 30, 0));
    }

    /** A track that isn't there closes the screen before anything plays. */
    @Test
    public void aMissingTrackClosesTheScreen() {
        CropConfig config = new CropConfig.Builder().setInputPath(new File(tmp.getRoot(), "none.wav").getPath())
                .setOutputPath(new File(tmp.getRoot(), "clip.wav").getPath()).setOutputDurationMs(1000).build();
        MusicCropActivity activity = Robolectric.buildActivity(MusicCropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicCropActivity.class).putExtra("CONFIG", config)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(null, activity.musicPlayer);
    }

    private MusicCropActivity open(long outputMs, File output) throws Exception {
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (i / (RATE * 2));
        }
        File input = tmp.newFile();
        writeWav(input, pcm, RATE);
        // the device's media engine: the track's length, and a player that can open it
        ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "128000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(input.getPath())),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        CropConfig config = new CropConfig.Builder().setInputPath(input.getPath())
                .setOutputPath(output.getPath()).setOutputDurationMs(outputMs).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicCropActivity.class).putExtra("CONFIG", config);
        MusicCropActivity activity = Robolectric.buildActivity(MusicCropActivity.class, intent).setup().get();
        idleUntil(() -> activity.audioInfo != null);
        return activity;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void writeWav(File file, byte[] pcm, int rate) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length).put(pcm);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }
}
