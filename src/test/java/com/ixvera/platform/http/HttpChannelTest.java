package com.ixvera.platform.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvera.ailove.RunApp;
import com.ixvera.platform.base.Callback;
import com.ixvera.platform.base.ChannelType;
import com.ixvera.platform.base.LoginStatus;
import com.ixvera.platform.base.Response2;
import com.ixvera.platform.base.error.HttpError;
import com.ixvera.platform.base.request.HttpRequest;

import net.gardanex.ServiceError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.request.Request2;
import app.request.Retry;

@RunWith(RobolectricTestRunner.class)
public class HttpChannelTest {

    private String result;
    private int attempts;

    /** A local server that drops the first connection unanswered and answers the next with "ok". */
    private static ServerSocket dropFirstThenAnswer() throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            try {
                server.accept().close();
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    String head = "";
                    while (!head.endsWith("\r\n\r\n")) {
                        head += (char) in.read();
                    }
                    int length = Integer.parseInt(head.replaceAll("(?is).*content-length: *(\\d+).*", "$1"));
                    in.readNBytes(length);
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (Exception ignored) {
                // the server is closed by the test
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    private void send(String url, Retry retry) throws Exception {
        HttpChannel channel = new HttpChannel(RuntimeEnvironment.getApplication(), url, null, null, null);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setMethod(HttpRequest.Method.POST);
        httpRequest.setQuery("api/v1/auth/smsLogin");
        Request2 request = new Request2();
        request.setData("{}".getBytes(StandardCharsets.UTF_8));
        request.setHttpRequest(httpRequest);
        request.setRetry(retry);
        channel.send(request, new Callback() {
            @Override
            public void onSuccess(ChannelType type, Response2 response, List<LoginStatus> tried) {
                result = new String(response.getData(), StandardCharsets.UTF_8);
                attempts = tried.size();
            }

            @Override
            public void onFail(ChannelType type, ServiceError serviceError, HttpError httpError, List<LoginStatus> tried) {
                result = "fail";
                attempts = tried.size();
            }
        });
        assertTrue(RunApp.waitFor(() -> result != null));
    }

    @Test
    public void aFailedRequestIsSentAgainOnlyWhenARetryIsGiven() throws Exception {
        try (ServerSocket server = dropFirstThenAnswer()) {
            Retry retry = new Retry();
            retry.setCount(2);
            retry.setTime(100);
            send("http://127.0.0.1:" + server.getLocalPort(), retry);
            assertEquals("ok", result);
            assertEquals(2, attempts);
        }

        result = null;
        try (ServerSocket server = dropFirstThenAnswer()) {
            send("http://127.0.0.1:" + server.getLocalPort(), null);
            assertEquals("fail", result);
            assertEquals(1, attempts);
        }
    }
}
