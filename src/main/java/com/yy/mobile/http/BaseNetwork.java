package com.yy.mobile.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Sends requests with the shared OkHttp client, a POST when the request has a body, with the
 * retry policy's timeout; reports the download progress and fails on a non-2xx status.
 */
public class BaseNetwork implements Network {

    @Override
    public ResponseData performRequest(Request<?> request) throws RequestError {
        int timeout = request.getRetryPolicy().getCurrentTimeout();
        OkHttpClient client = OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_API).newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        RequestBody body = request instanceof BaseRequest ? ((BaseRequest<?>) request).getRequestBody() : null;
        if (body != null) {
            builder.post(body);
        }
        try (okhttp3.Response response = client.newCall(builder.build()).execute()) {
            Map<String, String> headers = new HashMap<>();
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            ResponseData data = new ResponseData(response.code(), readBody(request, response.body()), headers,
                    response.code() == 304);
            if (!response.isSuccessful()) {
                throw new RequestError(data);
            }
            return data;
        } catch (IOException e) {
            throw new RequestError(e);
        }
    }

    private byte[] readBody(Request<?> request, ResponseBody body) throws IOException {
        if (body == null) {
            return new byte[0];
        }
        long total = body.contentLength();
        ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? (int) total : 1024);
        byte[] buf = new byte[4096];
        long read = 0;
        try (InputStream in = body.byteStream()) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                read += n;
                if (total > 0 && request instanceof BaseRequest) {
                    ((BaseRequest<?>) request).postProgress(new ProgressInfo(read, total));
                }
            }
        }
        return out.toByteArray();
    }
}
