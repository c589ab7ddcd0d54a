package com.yy.mobile.http;

/**
 * Decides the timeout of each attempt and whether a failed request is tried again.
 */
public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares the next attempt, or throws error when no attempt is left. */
    void retry(Request request, RequestError error) throws RequestError;
}
