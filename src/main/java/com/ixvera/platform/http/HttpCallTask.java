/*
 * Runs one logical request through OkHttp with retries and reports the result to a callback on the
 * main thread. sendRequest builds the OkHttp request, schedules an optional cancel timer and
 * enqueues the call. Network failures re-enter sendRequest after the retry delay until shouldRetry
 * stops them; HTTP error statuses, cancellations, body read errors and synchronous exceptions end
 * the task at once. Every attempt appends a LoginStatus to records and each failure updates
 * httpError, so the final callback sees the whole attempt history and the latest error.
 * HttpChannel builds a fresh instance for each send, and attempt, the host queue and lastException
 * carry state across its retries.
 */
package com.ixvera.platform.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvera.platform.base.Callback;
import com.ixvera.platform.base.ChannelType;
import com.ixvera.platform.base.LogWrapper;
import com.ixvera.platform.base.LoginStatus;
import com.ixvera.platform.base.MainThreadExecutor;
import com.ixvera.platform.base.Response2;
import com.ixvera.platform.base.error.HttpError;
import com.ixvera.platform.base.request.HttpRequest;
import app.request.Request2;
import app.request.Retry;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

final class HttpCallTask {

    final Request2 request;
    final Callback callback;
    final OkHttpClient client;
    final LogWrapper logger;

    private final CallTimingListener statistics;
    private final HttpDnsResolver dnsResolver;


    /**
     * Shared by all attempts and handed to the callback, so it holds one entry per attempt in
     * order, or two when a success is followed by a body read error.
     */
    final List<LoginStatus> records = new ArrayList<>();
    /**
     * Replaced on each asynchronous failure; notifyFailure reads whatever value this field holds
     * when its main-thread runnable finally runs.
     */
    HttpError httpError = new HttpError();
    /**
     * Starts at -1 so the first sendRequest makes it 0; the same value is reported as the retry
     * number in the statistics.
     */
    int attempt = -1;
    /**
     * Holds the channel URL first and, when configured, the DNS host second; selectHost rotates it
     * after a DNS failure.
     */
    private final Queue<String> hostQueue;

    /**
     * Written by each failed call; only an UnknownHostException here makes the next attempt rotate
     * to the other host.
     */
    @Nullable
    private IOException lastException;

    HttpCallTask(@NonNull Request2 request, @NonNull Callback callback, @NonNull OkHttpClient client,
                 @NonNull LogWrapper logger, String url, @NonNull CallTimingListener statistics, @NonNull HttpDnsResolver dnsResolver) {
        this.request = request;
        this.callback = callback;
        this.client = client;
        this.logger = logger;
        this.statistics = statistics;
        this.dnsResolver = dnsResolver;

        hostQueue = new LinkedList<>();
        hostQueue.offer(url);

        // Reads the static value written by HttpChannelInitializer.initialize, so the fallback
        // host is fixed when the task is created.
        if (!TextUtils.isEmpty(HttpChannelInitializer.dnsHost)) {
            hostQueue.offer(HttpChannelInitializer.dnsHost);
        }
    }

    /**
     * Assembles the OkHttp request for one attempt. GET has a null body; any other method sends
     * request.getData() as application/octet-stream. A base b and a query q give the URL b/q; a
     * null query leaves the base unchanged.
     */
    private Request buildRequest(Request2 request, String traceId) {
        HttpRequest httpRequest = request.getHttpRequest();

        // 方法， body
        String method = httpRequest.getMethod().getName();
        Request.Builder builder = new Request.Builder()
            .method(method, "GET".equals(method) ? null :
                RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    request.getData()));

        // 请求地址， 拼接Query参数
        String uri = selectHost(httpRequest);

        uri = uri + (httpRequest.getQuery() != null ? "/" + httpRequest.getQuery() : "");
        builder.url(uri);

        // 其他Header
        Map<String, String> headers = httpRequest.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces earlier values, so the TraceId and ProtoType headers set
                // afterwards override any entries of the same name from this map.
                builder.header(entry.getKey(), entry.getValue());
            }
        }

        // 通过HttpHeader传递当前TraceId
        builder.header("TraceId", traceId);

        // 通过HttpHeader传递对端接入的连接协议
        builder.header("ProtoType", "http");

        return builder.build();
    }

    /**
     * Decides whether attempt number index may run, and reports failure itself when it may not.
     * Without a Retry only index 0 runs; with a count of 2, indexes 0, 1 and 2 run and index 3
     * stops, giving at most count+1 sends.
     */
    private boolean shouldRetry(Retry retry, int index) {
        if (retry == null && index > 0) {
            logger.debug(HttpChannelInitializer.getTag(), "No retry strategy configured");
            notifyFailure();
            return false;
        } else if (retry != null && retry.getCount() < index) {
            // 已经超过最大的重试次数
            logger.debug(HttpChannelInitializer.getTag(), "Maximum retry number");
            notifyFailure();
            return false;
        }

        return true;
    }

    /**
     * Checks the type first and then the message: -4 for UnknownHostException, -5 for any
     * SocketException such as a refused connection, -6 when the message contains "timed out",
     * otherwise -1. The isCanceled argument does not change the result.
     */
    private int mapErrorCode(boolean isCanceled, Exception e) {
        if (e instanceof UnknownHostException) {
            // DNS 请求失败
            return -4;
        }

        if (e instanceof SocketException) {
            //连接建立失败（远程拒绝连接）
            return -5;
        }

        if (e != null &&
            !TextUtils.isEmpty(e.getMessage()) &&
            e.getMessage().contains("timed out")) {
            return -6;
        }

        return -1;
    }

    @Nullable
    private Runnable scheduleTimeout(Call call, long timeout) {
        Runnable task = timeout > 0 ? new Runnable() {
            @Override
            public void run() {
                call.cancel();
            }
        } : null;

        if (task != null) {
            logger.info(HttpChannelInitializer.getTag(), "Post delayed timeout task");
            MainThreadExecutor.postDelayed(task, request.getHttpRequest().getTimeout());
        }

        return task;
    }

    /**
     * A non-empty base URL always wins. Otherwise, after a DNS failure the head moves to the tail:
     * [url, dnsHost] becomes [dnsHost, url] and dnsHost is used. With only one entry, the same
     * host comes back.
     */
    private String selectHost(HttpRequest httpRequest) {
        String uri = httpRequest.getBaseUrl();

        if (!TextUtils.isEmpty(uri)) {
            return uri;
        } else {
            if (lastException instanceof UnknownHostException) {
                String host = hostQueue.poll();
                hostQueue.offer(host);// 挪到队尾
            }

            return hostQueue.peek();
        }
    }

    /**
     * Records an I/O failure as a client error. It replaces httpError with a fresh object tagged
     * with this attempt's ids and appends a failure status spanning start to now.
     */
    private void clientFailure(int errorCode, IOException e, int requestId, String traceId, long start) {
        httpError = new HttpError();
        httpError.setClientError(errorCode, e.toString());
        httpError.requestId = requestId;// 此次请求的Id
        httpError.traceId = traceId;// 此次请求的traceId
        records.add(LoginStatus.failure(ChannelType.HTTP,
            errorCode,
            e.toString(),
            start,
            System.currentTimeMillis()));
    }

    /**
     * Starts the next attempt; this is also the re-entry point for the retries that onFailure
     * posts.
     */
    void sendRequest() {
        attempt++;

        Retry retry = request.getRetry();

        logger.debug(HttpChannelInitializer.getTag(), "sendRequest index: " + attempt + ", retry: " + retry);
        if (!shouldRetry(retry, attempt)) {
            return;
        }

        // Wait before the next attempt after a network failure; 0 when no Retry is configured.
        final long delay = retry != null ? retry.getTime() : 0;

        // Each attempt gets a new trace id and request id, so every retry is sent and recorded
        // under its own ids.
        String traceId = UUID.randomUUID().toString();
        long start = System.currentTimeMillis();


        int requestId = HttpChannel.nextIndex();

        try {
            okhttp3.Request httpRequest = buildRequest(request, traceId);
            long timeout = request.getHttpRequest().getTimeout();

            logger.debug(HttpChannelInitializer.getTag(), "buildRequest traceId: " + traceId + ""
                + ", timeout: " + timeout + ", request: " + request + ", httpRequest: " + httpRequest);

            final Call call = client.newCall(httpRequest);
            // Scheduled after newCall and before enqueue, so the timer can cancel the call whether
            // or not it has started.
            final Runnable timeoutTask = scheduleTimeout(call, timeout);

            call.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // Timing data for a failed call is dropped; only successful calls report
                    // statistics.
                    if (statistics != null) {
                        statistics.discardStats(call);
                    }

                    // 取消定时任务
                    if (timeoutTask != null) {
                        logger.info(HttpChannelInitializer.getTag(), "Remove delayed timeout task");
                        MainThreadExecutor.cancel(timeoutTask);
                    }

                    // Stored before the retry is posted because selectHost reads it on the next
                    // attempt to decide whether to switch hosts.
                    lastException = e;
                    logger.info(HttpChannelInitializer.getTag(), "onFailure exception: " + e.toString());
                    clientFailure(mapErrorCode(call.isCanceled(), e), e, requestId, traceId, start);

                    // A canceled call, normally from the timeout task, ends the task. Any other
                    // I/O failure schedules sendRequest after the delay, where shouldRetry may
                    // still end it.
                    if (call.isCanceled()) {
                        notifyFailure();
                    } else {
                        MainThreadExecutor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendRequest();
                            }
                        }, delay);
                    }
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    logger.info(HttpChannelInitializer.getTag(), "onResponse response: " + response);
                    // 取消定时任务
                    if (timeoutTask != null) {
                        logger.info(HttpChannelInitializer.getTag(), "Remove delayed timeout task");
                        MainThreadExecutor.cancel(timeoutTask);
                    }
                    // Only a successful response counts as success. Otherwise the task ends without a
                    // retry and reports its code and message as a server error.
                    if (response.isSuccessful()) {
                        // The success entry is added before the body is read, so a later read
                        // error leaves both a success and a failure entry in records.
                        records.add(LoginStatus.success(ChannelType.HTTP, start,
                            System.currentTimeMillis()));
                        try {
                            notifySuccess(toChannelResponse(call, response, traceId, requestId));
                        } catch (IOException e) {
                            if (statistics != null) {
                                statistics.discardStats(call);
                            }
                            // A body read error ends the task as a client failure without a retry.
                            clientFailure(mapErrorCode(false, e), e, requestId, traceId, start);
                            notifyFailure();
                        }
                    } else {
                        // Http 请求失败
                        if (statistics != null) {
                            statistics.discardStats(call);
                        }
                        // Only the status code and message are kept, so the body is closed right
                        // away to release the connection.
                        response.close();
                        httpError = new HttpError();
                        httpError.setServerError(response.code(), response.message());
                        httpError.requestId = requestId;// 此次请求的Id
                        httpError.traceId = traceId;// 此次请求的traceId
                        records.add(LoginStatus.failure(ChannelType.HTTP,
                            response.code(),
                            response.message(),
                            start,
                            System.currentTimeMillis()));
                        notifyFailure();
                    }
                }
            });
        } catch (RuntimeException e) {
            // 同步触发的异常
            logger.info(HttpChannelInitializer.getTag(), "onException exception: " + e.toString());

            // Synchronous failures, such as a malformed URL rejected by the OkHttp builder, end
            // the task immediately without a retry. This path updates the existing httpError in
            // place rather than replacing it.
            int errorCode = mapErrorCode(false, e);

            httpError.setClientError(errorCode, e.toString());
            httpError.requestId = requestId;// 此次请求的Id
            httpError.traceId = traceId;// 此次请求的traceId

            records.add(LoginStatus.failure(ChannelType.HTTP,
                errorCode,
                e.toString(),
                start,
                System.currentTimeMillis()));

            notifyFailure();
        }
    }

    /**
     * Runs the callback on the main thread with a null response, the current httpError and the
     * accumulated records.
     */
    private void notifyFailure() {
        MainThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                logger.info(HttpChannelInitializer.getTag(), "CallOnFail httpError: " + httpError);
                callback.onFail(ChannelType.HTTP, null, httpError, records);
            }
        });
    }

    private void notifySuccess(final Response2 response) {
        MainThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                logger.info(HttpChannelInitializer.getTag(), "CallOnSuccess");
                callback.onSuccess(ChannelType.HTTP, response, records);
            }
        });
    }

    /**
     * Builds a Response2 from a successful OkHttp response by reading the whole body into memory.
     * That read may throw IOException, which onResponse turns into a client failure.
     */
    private Response2 toChannelResponse(Call call, okhttp3.Response resp, String traceId, int requestId) throws IOException {
        Response2 response = new Response2();
        response.setChannelType(ChannelType.HTTP);
        // When body() is null the data is an empty array, never null.
        byte[] bytes = resp.body() != null ? resp.body().bytes() : new byte[0];
        response.setData(bytes);
        response.setRequestId(requestId);
        response.setTraceId(traceId);

        // Timing data is taken for this call and attached only when the listener has some. The
        // retry number equals attempt, so the first try reports 0.
        if (statistics != null) {
            CallTimingListener.Statistics stats = statistics.takeStats(call);
            if (stats != null) {
                Response2.HttpStatistics httpStats = new Response2.HttpStatistics();
                httpStats.setDnsTime(stats.dnsTime);
                httpStats.setConnectTime(stats.connectTime);
                httpStats.setSecureTime(stats.secureTime);
                httpStats.setRequestHeadersTime(stats.requestHeadersTime);
                httpStats.setRequestBodyTime(stats.requestBodyTime);
                httpStats.setResponseHeadersTime(stats.responseHeadersTime);
                httpStats.setResponseBodyTime(stats.responseBodyTime);
                httpStats.setTotalTime(stats.totalTime);
                httpStats.setRetryNumber(attempt);
                httpStats.setHost(call.request().url().host());
                // Reports whether the resolver has fallen back to a backup IP at any point so far,
                // not necessarily for this call.
                httpStats.setDirectIp(dnsResolver.isUsedBackupIp());
                response.setStatistics(httpStats);
            }

            logger.debug(HttpChannelInitializer.getTag(), "statistics: " + stats);
        }

        return response;
    }

}
