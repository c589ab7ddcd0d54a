// Stand-in for the host RPC channel SDK (com.irpcservice): the answer of the service.
package com.irpcservice;

public final class RpcResponse {
    private final String traceId;
    private final Body body;

    public RpcResponse(String traceId, byte[] data) {
        this.traceId = traceId;
        this.body = new Body(data);
    }

    public String getTraceId() {
        return traceId;
    }

    public Body getBody() {
        return body;
    }

    public static final class Body {
        private final byte[] data;

        Body(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }
}
