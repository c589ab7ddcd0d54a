package com.vi.minivideo.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vi.minivideo.expose.CallbackBridge;
import com.vi.minivideo.expose.ICallback;
import com.vi.minivideo.upload.data.OssUploadParams;
import com.vi.minivideo.upload.data.OssInfoBean;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Publishing a video: STS params for two files, then the cover and the video put to the object store. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    @Test
    public void uploadsTheCoverThenTheVideoAndReportsTheirUrls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cover = new File(app.getCacheDir(), "cover.jpg");
        File video = new File(app.getCacheDir(), "video.mp4");
        byte[] coverBytes = "JFIF a cover".getBytes(StandardCharsets.UTF_8);
        byte[] videoBytes = "ftypmp42 a short video".getBytes(StandardCharsets.UTF_8);
        Files.write(cover.toPath(), coverBytes);
        Files.write(video.toPath(), videoBytes);

        // VideoUploadClient's base host is empty in the first commit (EnvHosts), so the STS reply
        // is fetched from the same endpoint here.
        OssUploadParams params = OssUploadParams.obtain(new Gson().fromJson(new String(
                fetch("http://api.example/biugo-video/upload/oss/sts?uid=7&count=2"), StandardCharsets.UTF_8),
                OssInfoBean.DataBean.class));
        params.filePathList = Arrays.asList(cover.getPath(), video.getPath());

        List<Integer> progress = new ArrayList<>();
        Bundle[] finish = new Bundle[1];
        int[] status = new int[1];
        CallbackBridge bridge = new CallbackBridge(new Handler(Looper.getMainLooper()));
        bridge.setCallback(new ICallback() {
            @Override
            public void onProgress(int value) {
                progress.add(value);
            }

            @Override
            public void onStatus(int value, Bundle extras) {
                status[0] = value;
                finish[0] = extras;
            }
        });
        UploadService.start(app, bridge, params);
        Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 30_000;
        while (status[0] == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(36, status[0]);
        assertTrue(progress.toString(), !progress.isEmpty() && progress.get(progress.size() - 1) == 100);
        assertEquals(params.urlList.get(0), finish[0].getString("key_cover_url"));
        assertEquals(params.urlList.get(1), finish[0].getString("key_video_url"));
        assertArrayEquals(coverBytes, fetch(finish[0].getString("key_cover_url")));
        assertArrayEquals(videoBytes, fetch(finish[0].getString("key_video_url")));
    }

    private static byte[] fetch(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }
}
