// Stand-in for the host RPC channel SDK (com.irpcservice): the request a callback answers.
package com.irpcservice;

public final class RpcRequest {
    public final RpcParam param;

    public RpcRequest(RpcParam param) {
        this.param = param;
    }
}
