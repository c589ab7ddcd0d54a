package com.ixvera.bimodule.musiccropper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MusicCropActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A 4 s local track with a 1 s output: the fixed selection dragged to the end crops the last
     * second, which comes back as the output file with RESULT_OK.
     */
    @Test
    public void cropsTheSelectedRangeOfALocalFile() throws Exception {
        int rate = 8000;
        byte[] pcm = new byte[rate * 4 * 2];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (i / (rate * 2));
        }
        File input = tmp.newFile("song.wav");
        writeWav(input, pcm, rate);
        File output = new File(tmp.getRoot(), "out/clip.wav");
        // the device's media engine: the track's length, and a player that can open it
        ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "128000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(input.getPath())),
                new ShadowMediaPlayer.MediaInfo(4000, 0));

        CropConfig config = new CropConfig.Builder().setInputPath(input.getPath())
                .setOutputPath(output.getPath()).setOutputDurationMs(1000).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicCropActivity.class).putExtra("CONFIG", config);
        ActivityController<MusicCropActivity> controller = Robolectric.buildActivity(MusicCropActivity.class, intent).setup();
        MusicCropActivity activity = controller.get();
        for (int i = 0; i < 500 && activity.audioInfo == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(4000, activity.audioInfo.duration);

        SliceSeekBar bar = activity.sliceSeekBar;
        bar.layout(0, 0, 500, 60);
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10000, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10000, 30, 0));
        assertEquals(3000, activity.startMs);
        assertEquals(4000, activity.endMs);

        activity.findViewById(R.id.ok_tv).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        byte[] clip = Files.readAllBytes(output.toPath());
        assertArrayEquals(Arrays.copyOfRange(pcm, rate * 3 * 2, pcm.length), Arrays.copyOfRange(clip, 44, clip.length));
        assertTrue(activity.isFinishing());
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
