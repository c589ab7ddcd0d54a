package tv.athena.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import tv.athena.http.api.IHttpService;
import tv.athena.http.api.IRequest;
import tv.athena.http.api.IResponse;
import tv.athena.http.api.annotations.Get;
import tv.athena.http.api.annotations.Query;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {

    private final MockWebServer server = new MockWebServer();
    private IHttpService http;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server.start();
        http = new HttpServiceImpl();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void retriesFailedResponsesUpToTheRetryCount() throws Exception {
        http.config().setCurrentRetryCount(3).apply();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("ok"));

        IResponse<String> response = http.buildRequest(String.class)
                .setUrl(server.url("/a").toString()).addHeader("X-Test", "1").execute();

        assertEquals(200, response.getStatusCode());
        assertEquals("ok", response.getResult());
        assertEquals(3, server.getRequestCount());
        assertEquals("1", server.takeRequest().getHeader("X-Test"));
    }

    @Test
    public void cachedResponsesGetTheConfiguredMaxAge() {
        http.config().useCache(true).setCacheMaxAge(60).apply();
        server.enqueue(new MockResponse().setBody("x").addHeader("Cache-Control", "no-cache").addHeader("Pragma", "no-cache"));

        IResponse<String> response = http.buildRequest(String.class).setUrl(server.url("/b").toString()).execute();

        assertEquals("public, max-age=60", response.getHeaders().get("cache-control"));
        assertNull(response.getHeaders().get("pragma"));
    }

    @Test
    public void connectTimeoutKeepsTheUnitItWasGivenIn() {
        http.config().setConnectTimeout(2, TimeUnit.SECONDS).apply();

        assertEquals(2000, HttpManager.INSTANCE.getMOkHttpClient().connectTimeoutMillis());
    }

    @Test
    public void aVetoingRequestInterceptorStopsTheRequest() {
        http.config().addRequestInterceptor(request -> false).apply();

        assertNull(http.buildRequest(String.class).setUrl(server.url("/c").toString()).execute());
        assertEquals(0, server.getRequestCount());
    }

    interface SearchApi {
        @Get(baseUrlMapping = "search", url = "/find?lang=en")
        IRequest<String> find(@Query(key = "q") String q);
    }

    @Test
    public void queryParametersFollowAQueryAlreadyInTheUrl() throws Exception {
        http.config().putBaseUrlMapping("search", "http://" + server.getHostName() + ":" + server.getPort()).apply();
        server.enqueue(new MockResponse().setBody("found"));

        http.create(SearchApi.class).find("cat").execute();

        assertEquals("/find?lang=en&q=cat", server.takeRequest().getPath());
    }
}
