package com.dralavo.storage.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixvera.ailove.RunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class DownloaderHelperTest {
    private static final String ROSE = "http://files.example/files/davinci/bg/color/rose.png";
    private static final String MISSING = "http://files.example/files/davinci/bg/none.png";

    /** Records every callback as "kind:status". */
    static class Recorder<T> implements FileCallback<T> {
        final List<String> calls = new ArrayList<>();
        T last;

        @Override public void onSubscribe(Object tag, Disposable d) { calls.add("subscribe"); }
        @Override public void onLoading(Object tag, T o) { last = o; }
        @Override public void onSuccess(Object tag, T o) { calls.add("success"); last = o; }
        @Override public void onFailure(Object tag, T o) { calls.add("failure"); last = o; }
    }

    @Test
    public void downloadsAFileAndReportsItsSuccess() throws Exception {
        File dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rose.png");
        Recorder<RequestResult> callback = new Recorder<>();
        DownloaderHelper.loadFile("one", ROSE, dest.getPath(), callback);
        assertTrue(RunApp.waitFor(() -> callback.calls.size() >= 2));

        assertEquals(Arrays.asList("subscribe", "success"), callback.calls);
        assertEquals(1, callback.last.status);
        assertArrayEquals(Files.readAllBytes(new File("stubs/stubserver/data/davinci/bg/color/rose.png").toPath()),
                Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void aBatchWithAFailedRequestEndsInFailureWithItsError() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Recorder<BatchResult> callback = new Recorder<>();
        DownloaderHelper.loadFiles("batch", Arrays.asList(ROSE, MISSING),
                Arrays.asList(new File(dir, "a.png").getPath(), new File(dir, "b.png").getPath()), callback);
        assertTrue(RunApp.waitFor(() -> callback.calls.size() >= 2));

        assertEquals(Arrays.asList("subscribe", "failure"), callback.calls);
        assertEquals(2, callback.last.status);
        assertNotNull(callback.last.error);

        // mismatched lists fail at once, without a request
        Recorder<BatchResult> bad = new Recorder<>();
        DownloaderHelper.loadFiles("bad", Arrays.asList(ROSE), new ArrayList<>(), bad);
        assertEquals(Arrays.asList("failure"), bad.calls);
        assertTrue(bad.last.error instanceof RequestException);
    }
}
