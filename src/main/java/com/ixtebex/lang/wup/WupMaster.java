/*
 * Holds the process-wide setup for WUP requests: an address supplier, an optional hook on each
 * request builder, and a shared OkHttpClient built lazily. The factory methods create WupRequest
 * objects. Those requests read addressCallback and requestInterceptor directly when they build
 * their HTTP call, so both should be set before any request runs. A request's optional tag is
 * attached to its OkHttp Request, which is how cancelRequests finds its queued and running calls
 * on the shared client.
 */
package com.ixtebex.lang.wup;

import app.Flags;

import com.ixtebex.lang.utils.BoxLog;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class WupMaster {
    /**
     * getAddress is called once per network load. onError receives that same address and the
     * failure whenever a load that got as far as executing the call ends without SUCCESS.
     */
    public interface WupAddressCallback {
        public String getAddress();
        public void onError(String currentAddress, Throwable throwable);
    }

    /**
     * Receives each request's builder after the default headers are added and before the url and
     * body are set, so it can add or replace headers.
     */
    public interface HttpRequestInterceptor {
        void process(Request.Builder requestBuilder);
    }

    /**
     * Both hooks are optional, but with a null addressCallback every network load ends with
     * ERR_BUILD because no address can be obtained.
     */
    static WupAddressCallback addressCallback;
    static HttpRequestInterceptor requestInterceptor;

    public static void setAddressCallback(WupAddressCallback callback){
        addressCallback = callback;
    }

    public static void setRequestInterceptor(HttpRequestInterceptor requestInterceptor) {
        WupMaster.requestInterceptor = requestInterceptor;
    }

    public static WupRequest newRequest(WupTask<?>...tasks) {
        return new WupRequest(null, tasks);
    }

    public static WupRequest newTaggedRequest(Object tag, WupTask<?>...tasks){
        return new WupRequest(tag, tasks);
    }

    /**
     * The given client replaces the shared one both for the HTTP call and for the executor that
     * runs the load.
     */
    public static WupRequest newRequestWithClient(Object tag, OkHttpClient client, WupTask<?>...tasks){
        WupRequest request = newTaggedRequest(tag, tasks);
        request.setClient(client);
        return request;
    }

    /**
     * A null tag returns early, whereas cancelRequests would throw on it through tag.equals.
     */
    public static void cancel(Object tag) {
        if (tag == null){
            return;
        }
        cancelRequests(tag);
    }

    /**
     * Only the shared client's dispatcher is scanned, and a call matches when the tag's equals
     * accepts the tag that WupRequest put on its Request.
     */
    public static void cancelRequests(Object tag) {
        for (Call call : getClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : getClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Volatile, so that the double-checked locking in getClient publishes a fully built client to
     * other threads.
     */
    private static volatile OkHttpClient client;

    /**
     * The debug flag is read only while the client is first built, so changing it later neither
     * adds nor removes body logging.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (WupMaster.class) {
                if (client == null) {
                    HttpLoggingInterceptor httpLoggingInterceptor = null;
                    if(Flags.isDebugMode())
                    {
                        httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger()
                        {
                            @Override
                            public void log(String message) {
                                BoxLog.debug("OkHttpLogging", message);
                            }
                        });
                        httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
                    }
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(60, TimeUnit.SECONDS);
                    builder.readTimeout(60, TimeUnit.SECONDS);
                    builder.writeTimeout(60, TimeUnit.SECONDS);
                    if (Flags.isDebugMode() && httpLoggingInterceptor != null)
                    {
                        builder.addInterceptor(httpLoggingInterceptor);
                    }
                    OkHttpClient newClient = builder.build();
                    // Limits this dispatcher to 10 concurrent asynchronous calls.
                    newClient.dispatcher().setMaxRequests(10);
                    // Assigned only after configuration is complete, so no thread sees a partly
                    // set-up client.
                    client = newClient;
                }
            }
        }

        return client;
    }
}
