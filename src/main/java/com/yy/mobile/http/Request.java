package com.yy.mobile.http;

import java.util.Map;

/**
 * One http request run by a RequestProcessor: sent through its Network, its answer parsed and
 * handed to its listeners.
 */
public interface Request<T> {

    enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    String getUrl();

    void setUrl(String url);

    /** The cache key: the url. */
    String getKey();

    Map<String, String> getHeaders();

    Priority getPriority();

    void setPriority(Priority priority);

    RetryPolicy getRetryPolicy();

    void setRetryPolicy(RetryPolicy retryPolicy);

    void setCacheController(CacheController cacheController);

    void setNetwork(Network network);

    void setRequestProcessor(RequestProcessor processor);

    /** Its place in the processor's queue, among requests of one priority. */
    void setSequence(int sequence);

    int getSequence();

    boolean isCanceled();

    void cancel();

    /** Runs the request on the calling thread and delivers its outcome. */
    void performRequest();
}
