package network;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The retry interceptors, on a local server that answers with given status codes. */
@RunWith(RobolectricTestRunner.class)
public class RetryInterceptorTest {

    private static int[] call(Interceptor retry, int... codes) throws IOException {
        try (MockWebServer server = new MockWebServer()) {
            for (int code : codes) {
                server.enqueue(new MockResponse().setResponseCode(code).setBody("b"));
            }
            server.start();
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(retry).build();
            try (Response response = client.newCall(new Request.Builder().url(server.url("/")).build()).execute()) {
                return new int[]{server.getRequestCount(), response.code()};
            }
        }
    }

    @Test
    public void retriesAFailedAnswerUntilItSucceeds() throws IOException {
        int[] result = call(new RetryInterceptor(3), 500, 503, 200);
        assertEquals(3, result[0]);
        assertEquals(200, result[1]);
        assertEquals(2, call(new net.landevex.RetryInterceptor(2), 500, 200)[0]);
        assertEquals(2, call(new com.ixvera.ailove.utils.okhttp.RetryInterceptor(), 404, 200)[0]);
    }

    @Test
    public void stopsAtTheLimitAndGivesTheLastFailure() throws IOException {
        int[] result = call(new RetryInterceptor(2), 500, 500, 500);
        assertEquals(2, result[0]);
        assertEquals(500, result[1]);
        assertEquals(1, call(new RetryInterceptor(1), 500, 500)[0]);
    }
}
