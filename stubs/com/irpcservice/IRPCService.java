// Stand-in for the host RPC channel SDK (com.irpcservice), which no registry serves: the interface
// through which the login SDK sends its requests to the sign-in service.
package com.irpcservice;

public interface IRPCService {

    long rpc(RpcParam param, IRPCSuccess success, IRPCFailed failed);

    long getAlignmentServerTS();

    long getServerTimeStampDiff();

    interface IRPCSuccess {
        void onCallback(long requestId, RpcRequest request, RpcResponse response);
    }

    interface IRPCFailed {
        void onCallback(long requestId, RpcRequest request, RpcError error, RpcResponse response);
    }
}
