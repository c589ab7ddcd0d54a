package com.ixvera.ailove.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dralavo.commonutil.fileloader.IDownloadListener;
import com.ixvera.ailove.me.SettingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BiFileUploaderTest {

    /** The video and its cover both go up while their events still wait for the main thread. */
    @Test
    public void aVideoUploadIsReportedCompleteOnceWithBothUrls() throws Exception {
        SettingActivityTest.signIn("13812345678");
        Application application = RuntimeEnvironment.getApplication();
        File video = new File(application.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), "ftypmp42 a short video".getBytes(StandardCharsets.UTF_8));
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        List<String> completed = new ArrayList<>();
        String[] failed = new String[1];

        BiFileUploader.INSTANCE.uploadVideoFile(video.getPath(), true, new IDownloadListener() {
            @Override
            public void onLoadingStarted(String uri) {
            }

            @Override
            public void onLoadingProgressUpdate(String uri, int progress) {
            }

            @Override
            public void onLoadingComplete(String uri, String result) {
                completed.add(result);
            }

            @Override
            public void onLoadingFailed(String uri, String reason) {
                failed[0] = reason;
            }
        });
        // the main thread is held while both files go up, so all their events wait in its queue
        Thread.sleep(3000);
        long deadline = System.currentTimeMillis() + 30_000;
        while (completed.isEmpty() && failed[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(failed[0]);
        assertEquals(completed.toString(), 1, completed.size());
        assertTrue(completed.get(0), completed.get(0).contains("\"video\":\"http") && completed.get(0).contains("\"pic\":\"http"));
    }
}
