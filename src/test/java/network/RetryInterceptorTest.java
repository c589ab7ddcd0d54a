package network;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The retry interceptor, in an OkHttp chain whose last link answers with given status codes. */
@RunWith(RobolectricTestRunner.class)
public class RetryInterceptorTest {

    private static int[] call(int maxRetry, int... codes) throws IOException {
        AtomicInteger attempts = new AtomicInteger();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RetryInterceptor(maxRetry))
                .addInterceptor(chain -> {
                    int code = codes[Math.min(attempts.getAndIncrement(), codes.length - 1)];
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(code).message("m").body(ResponseBody.create("", null)).build();
                }).build();
        Response response = client.newCall(new Request.Builder().url("http://retry.test/").build()).execute();
        return new int[]{attempts.get(), response.code()};
    }

    @Test
    public void retriesAFailedAnswerUntilItSucceeds() throws IOException {
        int[] result = call(3, 500, 503, 200);
        assertEquals(3, result[0]);
        assertEquals(200, result[1]);
    }

    @Test
    public void stopsAtTheLimitAndGivesTheLastFailure() throws IOException {
        int[] result = call(2, 500);
        assertEquals(2, result[0]);
        assertEquals(500, result[1]);
        assertEquals(1, call(1, 500)[0]);
    }
}
