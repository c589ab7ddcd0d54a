// Stand-in for the host RPC channel SDK (com.irpcservice): a call that got no answer from the
// service (code <= 0: the channel itself failed; code > 0: the service refused the call).
package com.irpcservice;

public final class RpcError {
    private final int code;
    private final String desc;

    public RpcError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
