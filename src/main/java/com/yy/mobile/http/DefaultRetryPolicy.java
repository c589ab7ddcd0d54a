package com.yy.mobile.http;

import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.util.log.MLog;

/**
 * 重试机制类
 * 
 */
public class DefaultRetryPolicy implements RetryPolicy{
    /** The current timeout in milliseconds. */
    private int mCurrentTimeoutMs;

    /** The current retry count. */
    private int mCurrentRetryCount;

    /** The maximum number of attempts. */
    private final int mMaxNumRetries;

    /** The backoff multiplier for the policy. */
    private final float mBackoffMultiplier;

    /** The default timeout in milliseconds */
    public static final int DEFAULT_TIMEOUT_MS = 2500;

    /** The default number of retries */
    public static final int DEFAULT_MAX_RETRIES = 1;

    /** The default backoff multiplier */
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private static final String TAG = "DefaultRetryPolicy";

    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    /**
     * 处理异常被重试请求
     * @param request 请求
     * @throws RequestError 重试超出最大次数抛出异常
     */
    @Override
    public void retry(Request request, RequestError error) throws RequestError {
        mCurrentRetryCount++;
        mCurrentTimeoutMs += (mCurrentTimeoutMs * mBackoffMultiplier);
        if (!hasAttemptRemaining()) {
            throw error;
        }
        if (!MLog.isLogLevelAboveDebug())
            MLog.debug(TAG, "retry, old url: %s", request.getUrl());

        request.setUrl(HttpsParser.convertToHttp(request.getUrl()));

        if (!MLog.isLogLevelAboveDebug())
            MLog.debug(TAG, "retry, new url: %s", request.getUrl());
    }

    /**
     * Constructs a new DefaultRetryPolicy.
     * 
     * @param initialTimeoutMs 初始超时时间
     * @param maxNumRetries 最大次数
     * @param backoffMultiplier 超时时间增长倍数
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    /**
     * 获得当前重试次数
     */
    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    /**
     * 获得当前超时时间
     */
    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasAttemptRemaining() {
        return mCurrentRetryCount <= mMaxNumRetries;
    }
}
