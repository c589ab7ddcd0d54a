package com.ixvera.bi.retrofithttpclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.ixvera.ailove.RunApp;
import com.ixvera.bi.retrofithttpclient.net.CallbackProgressObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestManagerDownloadTest {

    @Test
    public void downloadsAFileOfTheBackendToTheGivenPath() throws Exception {
        File target = File.createTempFile("star", ".png");
        AtomicReference<Pair<String, String>> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        String url = "https://static-server.example/files/davinci/sticker/shapes/star.png";
        HttpRequestManager.getInstance().downloadFile("test", url, target.getPath(), new CallbackProgressObserver<Pair<String, String>>() {
            @Override
            public void handleResult(Pair<String, String> data) {
                result.set(data);
            }

            @Override
            public void handleError(Throwable e) {
                error.set(e);
            }
        });
        assertTrue(RunApp.waitFor(() -> result.get() != null || error.get() != null));
        assertEquals(null, error.get());
        assertNotNull(result.get());
        assertEquals(url, result.get().first);
        assertArrayEquals(Files.readAllBytes(new File("stubs/stubserver/data/davinci/sticker/shapes/star.png").toPath()),
                Files.readAllBytes(target.toPath()));
    }
}
