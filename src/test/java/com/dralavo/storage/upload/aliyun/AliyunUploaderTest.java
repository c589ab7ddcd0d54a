package com.dralavo.storage.upload.aliyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.oss.ClientException;
import com.ixvera.ailove.me.SettingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import upload.UploadProgress;

/** Uploads: STS credentials from the host's server, then the file put to the object store. */
@RunWith(RobolectricTestRunner.class)
public class AliyunUploaderTest {

    /** The object name that the server gives carries the signed-in user's uid. */
    @Test
    public void uploadsAFileUnderTheServersObjectNameAndItIsServedBack() throws Exception {
        SettingActivityTest.signIn("13812345678"); // uid 20001
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.mp3");
        byte[] bytes = "ID3 a short recording".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);

        UploadProgress progress = AliyunUploader.INSTANCE.uploadFile(file.getPath())
                .timeout(30, TimeUnit.SECONDS).blockingLast();

        assertEquals(file.getPath(), progress.getFilePath());
        assertTrue(progress.getUrl(), progress.getUrl().matches("http://.*/upload/20001_\\w+\\.mp3"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(progress.getUrl()).build()).execute()) {
            assertEquals(200, response.code());
            assertArrayEquals(bytes, response.body().bytes());
        }
    }

    @Test
    public void aFileThatCannotBeReadFailsTheUploadWithTheClientError() {
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4");

        TestObserver<UploadProgress> observer = AliyunUploader.INSTANCE.uploadFileWithProgress(missing.getPath()).test();
        observer.awaitTerminalEvent(30, TimeUnit.SECONDS);

        observer.assertNoValues();
        observer.assertError(ClientException.class);
    }
}
