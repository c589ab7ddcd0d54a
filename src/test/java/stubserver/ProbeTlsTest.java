package stubserver;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTlsTest {
    @Test
    public void probe() throws Exception {
        File d = Files.createTempDirectory("d").toFile();
        Files.writeString(new File(d, "hello.txt").toPath(), "hello");
        System.setProperty("stubserver.data", d.getPath());
        StubServer.start();
        System.out.println("providers[0]=" + java.security.Security.getProviders()[0].getName());
        OkHttpClient c = new OkHttpClient();
        try (Response r = c.newCall(new Request.Builder().url("http://203.0.113.10/files/hello.txt").build()).execute()) {
            assertEquals("hello", r.body().string());
        }
        try (Response r = c.newCall(new Request.Builder().url("https://api.service.example/files/hello.txt").build()).execute()) {
            assertEquals("hello", r.body().string());
        }
    }
}
