package com.ixvera.ailove.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

/** A bit rate picked on the ruler compresses the video beside it and shows the new size. */
@RunWith(RobolectricTestRunner.class)
public class WxTimeLineVideoActivityTest {

    @Test
    public void pickingABitRateCompressesTheVideo() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[3 * 1024 * 1024]);
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "2000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxTimeLineVideoActivity.class)
                .putExtra("video_file_path", video.getAbsolutePath());
        WxTimeLineVideoActivity activity = Robolectric.buildActivity(WxTimeLineVideoActivity.class, intent).setup().get();
        TextView size = activity.findViewById(R.id.video_file_length_tv);
        assertEquals("实际文件大小：3M", size.getText().toString());

        // sliding to the ruler's right end picks the source rate, 2000 kbit/s, and shows the size
        // it would give; lifting the finger there compresses the video
        android.view.View ruler = activity.findViewById(R.id.video_bit_rate_curv);
        long now = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10000f, 0f, 0));
        assertEquals("实际文件大小：3M，估算文件大小：2.44M", size.getText().toString());
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000f, 0f, 0));
        assertEquals("2000", ((TextView) activity.findViewById(R.id.target_video_bit_rate_tv)).getText().toString());
        assertTrue(RunApp.waitFor(() -> !size.getText().toString().contains("估算")));
        assertEquals("实际文件大小：3M", size.getText().toString());
        assertTrue(new File(video.getParentFile(), "clip.mp4_transcode").isFile());
    }
}
