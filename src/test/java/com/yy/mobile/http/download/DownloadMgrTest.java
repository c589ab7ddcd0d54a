package com.yy.mobile.http.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DownloadMgrTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aLeftoverPartIsResumedWithARangeRequest() throws Exception {
        File target = new File(folder.getRoot(), "music.mp3");
        Files.write(new File(folder.getRoot(), "music.mp3_tmp").toPath(), "abcd".getBytes(StandardCharsets.UTF_8));
        server.enqueue(new MockResponse().setResponseCode(206).setBody("efgh")
                .addHeader("Content-Range", "bytes 4-7/8"));

        TestObserver<File> observer = DownloadMgr.getIns().download(server.url("/m").toString(), target.getPath()).test();

        assertTrue(observer.await(10, TimeUnit.SECONDS));
        observer.assertValue(target);
        assertEquals("bytes=4-", server.takeRequest().getHeader("Range"));
        assertEquals("abcdefgh", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aMissingFileFailsWithItsHttpCodeWithoutRetry() throws Exception {
        File target = new File(folder.getRoot(), "gone.zip");
        server.enqueue(new MockResponse().setResponseCode(404));

        TestObserver<File> observer = DownloadMgr.getIns().download(server.url("/gone").toString(), target.getPath()).test();

        assertTrue(observer.await(10, TimeUnit.SECONDS));
        observer.assertError(e -> e instanceof DownloadException && ((DownloadException) e).getCode() == 404);
        assertEquals(1, server.getRequestCount());
        assertFalse(target.exists());
    }

    @Test
    public void aCancelledWaitingTaskLetsTheNextOneStart() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if ("/first".equals(request.getPath())) {
                    release.await(10, TimeUnit.SECONDS);
                }
                return new MockResponse().setBody("data");
            }
        });
        DownloadMgr.setMaxDownloadingCount(1);
        try {
            File second = new File(folder.getRoot(), "second.zip");
            TestObserver<File> running = DownloadMgr.getIns()
                    .download(server.url("/first").toString(), new File(folder.getRoot(), "first.zip").getPath()).test();
            TestObserver<File> waiting = DownloadMgr.getIns().download(server.url("/second").toString(), second.getPath()).test();
            DownloadMgr.getIns().download(server.url("/third").toString(), new File(folder.getRoot(), "third.zip").getPath())
                    .test().dispose();
            release.countDown();

            assertTrue(running.await(10, TimeUnit.SECONDS));
            assertTrue(waiting.await(10, TimeUnit.SECONDS));
            waiting.assertValue(second);
        } finally {
            release.countDown();
            DownloadMgr.setMaxDownloadingCount(DownloadMgr.DEFAULT_MAX_RUNNING_COUNT);
        }
    }

    @Test
    public void aSecondDownloadOfARunningUrlFailsWhileTheFirstGoesOn() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                release.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody("data");
            }
        });
        try {
            for (IDispatcher dispatcher : new IDispatcher[] {new DownloadDispatcher(2), new PriorityDownloadDispatcher(2)}) {
                String url = server.url("/same" + dispatcher.getClass().getSimpleName()).toString();
                File target = new File(folder.getRoot(), dispatcher.getClass().getSimpleName() + ".zip");
                TestObserver<FileInfo> first = dispatcher.download(url, target.getPath(), 5).test();
                TestObserver<FileInfo> second = dispatcher.download(url, target.getPath() + "2", 5).test();

                assertTrue(second.await(5, TimeUnit.SECONDS));
                second.assertError(IllegalStateException.class);
                first.assertNotTerminated();
            }
        } finally {
            release.countDown();
        }
    }
}
