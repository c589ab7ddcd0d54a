/*
 * Receives the outcome of RpcClient.rpcCall, tagged with the id that rpcCall returned and the
 * trace id reported by the channel layer.
 */
package com.ixvera.platform.loginlite.rpc;

import com.ixvera.platform.base.ChannelType;

public interface RpcCallback {
  void onSuccess(ChannelType channelType, int requestId, String traceId, RpcResponse response);

  void onFail(ChannelType channelType, int requestId, String traceId, RpcError error, Exception exception);
}
