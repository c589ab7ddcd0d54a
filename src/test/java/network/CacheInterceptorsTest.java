package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

/** The cache interceptors, in an OkHttp chain whose last link answers instead of a server. */
public class CacheInterceptorsTest {

    private static Response call(OkHttpClient.Builder builder, AtomicReference<Request> seen) throws IOException {
        OkHttpClient client = builder.addInterceptor(chain -> {
            seen.set(chain.request());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK")
                    .header("Pragma", "no-cache").header("Cache-Control", "no-store")
                    .body(ResponseBody.create("x", null)).build();
        }).build();
        return client.newCall(new Request.Builder().url("http://cache.test/a").build()).execute();
    }

    @Test
    public void maxAgeReplacesTheServersCacheHeaders() throws IOException {
        AtomicReference<Request> seen = new AtomicReference<>();
        Response response = call(new OkHttpClient.Builder().addInterceptor(new MaxAgeInterceptor(60)), seen);
        assertEquals("public, max-age=60", response.header("Cache-Control"));
        assertNull(response.header("Pragma"));
    }

    @Test
    public void maxStaleAsksForStaleAnswersUpToTheLimit() throws IOException {
        AtomicReference<Request> seen = new AtomicReference<>();
        call(new OkHttpClient.Builder().addInterceptor(new MaxStaleInterceptor(120)), seen);
        assertEquals(120, seen.get().cacheControl().maxStaleSeconds());
    }
}
