/*
 * Holds the result of one request: raw response bytes, a request id, the channel type that carried
 * it, a trace id and optional HTTP timing statistics. Every field starts at its default (null or
 * 0) and is filled only through setters. The nested HttpStatistics is a plain holder of per-phase
 * timings, a retry count, the host and a direct-IP flag, with a getter and setter for each field.
 */
package com.ixvera.platform.base;

import java.util.Arrays;

public class Response2 {
    /**
     * setData stores the caller's array and getData returns the same one, so changes to it are
     * seen by both sides.
     */
    private byte[] data;
    private long requestId;
    private ChannelType type;
    private String traceId;

    /**
     * Stays null unless setStatistics is called; toString leaves it out.
     */
    private HttpStatistics statistics;

    @Override
    public String toString() {
        // Arrays.toString prints every byte, so a large body makes a long string, and a null body
        // prints as "null".
        return "Response{" +
                "mResponseData=" + Arrays.toString(data) +
                ", requestId=" + requestId +
                ", traceId='" + traceId + '\'' +
                ", type=" + type +
                '}';
    }

    public HttpStatistics getStatistics() {
        return statistics;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setChannelType(ChannelType channelType){
        this.type=channelType;
    }

    public  void setStatistics(HttpStatistics statistics){
        this.statistics=statistics;
    }

    /**
     * http统计
     */
    public static final class HttpStatistics {
        private long dnsTime;//dns解析的时间
        private long connectTime;//连接建立时间
        private long secureTime;//SSL握手耗时
        private long requestHeadersTime;//发送请求headers时间
        private long requestBodyTime;//发送请求body时间
        private long responseHeadersTime;//收到响应headers时间
        private long responseBodyTime;//接收响应body时间
        /**
         * Stored as set, not summed from the phase times above.
         */
        private long totalTime;//请求总共时间
        private long retryNumber;//重试次数
        private String host;//请求的域名
        /**
         * Defaults to false until setDirectIp is called.
         */
        private boolean directIp;//直接已IP形式访问

        public long getConnectTime() {
            return connectTime;
        }

        public long getDnsTime() {
            return dnsTime;
        }

        public String getHost() {
            return host;
        }

        public long getRequestBodyTime() {
            return requestBodyTime;
        }

        public long getRequestHeadersTime() {
            return requestHeadersTime;
        }

        public long getResponseBodyTime() {
            return responseBodyTime;
        }

        public long getResponseHeadersTime() {
            return responseHeadersTime;
        }

        public long getRetryNumber() {
            return retryNumber;
        }

        public long getSecureTime() {
            return secureTime;
        }

        public long getTotalTime() {
            return totalTime;
        }

        public boolean isDirectIp() {
            return directIp;
        }

        public void setConnectTime(long connectTime) {
            this.connectTime = connectTime;
        }

        public void setDirectIp(boolean directIp) {
            this.directIp = directIp;
        }

        public void setDnsTime(long dnsTime) {
            this.dnsTime = dnsTime;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setRequestBodyTime(long requestBodyTime) {
            this.requestBodyTime = requestBodyTime;
        }

        public void setRequestHeadersTime(long requestHeadersTime) {
            this.requestHeadersTime = requestHeadersTime;
        }

        public void setResponseBodyTime(long responseBodyTime) {
            this.responseBodyTime = responseBodyTime;
        }

        public void setResponseHeadersTime(long responseHeadersTime) {
            this.responseHeadersTime = responseHeadersTime;
        }

        public void setRetryNumber(long retryNumber) {
            this.retryNumber = retryNumber;
        }

        @Override
        public String toString() {
            // Each time gets an "ms" suffix, so a totalTime of 120 prints as "totalTime=120ms";
            // retryNumber, host and directIp have no unit.
            return "HttpStatistics{" +
                    "dnsTime=" + dnsTime + "ms" +
                    ", connectTime=" + connectTime + "ms" +
                    ", secureTime=" + secureTime + "ms" +
                    ", requestHeadersTime=" + requestHeadersTime + "ms" +
                    ", requestBodyTime=" + requestBodyTime + "ms" +
                    ", responseHeadersTime=" + responseHeadersTime + "ms" +
                    ", responseBodyTime=" + responseBodyTime + "ms" +
                    ", totalTime=" + totalTime + "ms" +
                    ", retryNumber=" + retryNumber +
                    ", host=" + host +
                    ", directIp=" + directIp +
                    '}';
        }

        public void setSecureTime(long secureTime) {
            this.secureTime = secureTime;
        }

        public void setTotalTime(long totalTime) {
            this.totalTime = totalTime;
        }
    }

    /**
     * Within this class only toString reads requestId and type.
     */
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }
}
