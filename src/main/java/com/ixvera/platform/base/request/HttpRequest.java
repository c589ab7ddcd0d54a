/*
 * Mutable description of one HTTP call that the sending code reads field by field: an optional
 * base address, a path segment joined after "/", a method, headers and a timeout.
 */
package com.ixvera.platform.base.request;

import java.util.Map;

/**
 * 描述http请求中具体请求属性
 */
public class HttpRequest {
    /**
     * When non-empty, every attempt goes to this address and the channel's host queue, including
     * its fallback host, is never consulted.
     */
    private String baseUrl; // 请求地址，会覆盖初始化时的Host；为空时，使用初始化时Host

    private String query; // 请求地址中的具体接口名称

    private int timeout; // 超时设置

    private Method method; //请求方式，Get|Post

    private Map<String, String> headers; //请求头


    public String getBaseUrl() {
        return baseUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Method getMethod() {
        return method;
    }

    public String getQuery() {
        return query;
    }

    public int getTimeout() {
        return timeout;
    }


    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setQuery(String query) {
        this.query = query;
    }


    /**
     * The name is the exact verb string handed to the OkHttp builder; GET is sent with no body and
     * every other method carries the request data.
     */
    public enum Method {
        GET("GET"),
        POST("POST");

        private String name;

        Method(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    public String toString() {
        return "HttpRequest{" +
            "baseUrl='" + baseUrl + '\'' +
            ", query='" + query + '\'' +
            ", timeout=" + timeout +
            ", method=" + method +
            ", headers=" + headers +
            '}';
    }
}
