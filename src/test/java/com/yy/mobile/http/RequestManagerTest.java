package com.yy.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvera.ailove.RunApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        RequestManager.instance().init(RuntimeEnvironment.getApplication(), "httptest");
    }

    @After
    public void tearDown() throws Exception {
        RequestManager.instance().deInit();
        server.shutdown();
    }

    @Test
    public void queryCarriesItsParamsAndAFreshAnswerComesFromTheCache() throws Exception {
        server.enqueue(new MockResponse().setBody("list").addHeader("Cache-Control", "max-age=60"));
        DefaultRequestParam param = new DefaultRequestParam();
        param.put("type", "a b");
        String url = server.url("/expr").toString();

        AtomicReference<String> first = new AtomicReference<>();
        RequestManager.instance().submitStringQueryRequest(url, param, first::set, error -> { });
        assertTrue(RunApp.waitFor(() -> first.get() != null));
        AtomicReference<String> second = new AtomicReference<>();
        RequestManager.instance().submitStringQueryRequest(url, param, second::set, error -> { });
        assertTrue(RunApp.waitFor(() -> second.get() != null));

        assertEquals("list", first.get());
        assertEquals("list", second.get());
        assertEquals(1, server.getRequestCount());
        assertEquals("/expr?type=a+b", server.takeRequest().getPath());
    }

    @Test
    public void aFailingAnswerIsRetriedOnceThenReported() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(404));

        AtomicReference<RequestError> error = new AtomicReference<>();
        RequestManager.instance().submitStringQueryRequest(server.url("/missing").toString(), null,
                response -> { }, error::set);
        assertTrue(RunApp.waitFor(() -> error.get() != null));

        assertEquals(404, error.get().responseData.statusCode);
        assertEquals(2, server.getRequestCount());
    }
}
