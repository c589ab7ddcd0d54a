// Stand-in for the host RPC channel SDK (com.irpcservice): the parameters of one call.
package com.irpcservice;

import java.util.Map;

public final class RpcParam {
    public final String serverName;
    public final String funcName;
    public final String businessContext;
    public final String protoType;
    public final String traceId;
    public final byte[] data;
    public final Map<String, String> routeArgs;
    public final Map<String, String> clientHeaders;
    public final int retryTime;
    public final int retryCount;

    private RpcParam(Builder b) {
        serverName = b.serverName;
        funcName = b.funcName;
        businessContext = b.businessContext;
        protoType = b.protoType;
        traceId = b.traceId;
        data = b.data;
        routeArgs = b.routeArgs;
        clientHeaders = b.clientHeaders;
        retryTime = b.retryTime;
        retryCount = b.retryCount;
    }

    public static final class Builder {
        private final String serverName;
        private String funcName;
        private String businessContext;
        private String protoType = "";
        private String traceId;
        private byte[] data;
        private Map<String, String> routeArgs;
        private Map<String, String> clientHeaders;
        private int retryTime;
        private int retryCount;

        public Builder(String serverName) {
            this.serverName = serverName;
        }

        public Builder funcName(String funcName) {
            this.funcName = funcName;
            return this;
        }

        public Builder businessContext(String businessContext) {
            this.businessContext = businessContext;
            return this;
        }

        public Builder protoType(String protoType) {
            this.protoType = protoType;
            return this;
        }

        public Builder traceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public Builder data(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder routeArgs(Map<String, String> routeArgs) {
            this.routeArgs = routeArgs;
            return this;
        }

        public Builder clientHeaders(Map<String, String> clientHeaders) {
            this.clientHeaders = clientHeaders;
            return this;
        }

        public Builder retryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public Builder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public RpcParam build() {
            return new RpcParam(this);
        }
    }
}
