package com.yy.mobile.http;

/**
 * Encapsulates a parsed response for delivery.
 * 本类是将网络上请求到的数据进行了一次封装，为了之后的传送。
 */

public class Response<T> {

    /**
     * Returns a successful response containing the parsed result.
     * 请求成功。
     */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     * 请求不成功。
     */
    public static <T> Response<T> error(RequestError error) {
        return new Response<T>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.Entry cacheEntry;

    /** Detailed error information, or null if the request succeeded. */
    public final RequestError error;

    /** True if this response was a soft-expired one and a second one MAY be coming. */
    public boolean intermediate = false;

    /** True if this response can indicate "not modified". */
    public boolean notModified = false;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // Success depends only on error being null; a successful response may still carry a null
        // result.
        return error == null;
    }

    /**
     * Used by success(); error is always null here.
     */
    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    /**
     * result and cacheEntry are always null here. A null error passed in would make isSuccess
     * return true.
     */
    private Response(RequestError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
