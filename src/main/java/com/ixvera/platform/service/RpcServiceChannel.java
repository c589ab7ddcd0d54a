/*
 * Adapts an IRPCService to the login channel interface as the SERVICE channel. send copies a
 * Request2's service request into an RpcParam and issues the RPC. It turns the success or failure
 * callback into a Response2 or a ServiceError, plus a one-item list of timing records. That result
 * is handed to the caller's Callback on the main thread. Server time alignment is delegated to the
 * RPC service, while init, destroy and channel switching do nothing.
 */
package com.ixvera.platform.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.request.Request2;
import app.request.Retry;
import app.request.ServiceRequest;
import net.gardanex.ServiceError;

import com.irpcservice.IRPCService;
import com.irpcservice.RpcError;
import com.irpcservice.RpcParam;
import com.irpcservice.RpcRequest;
import com.irpcservice.RpcResponse;
import com.ixvera.platform.base.Callback;
import com.ixvera.platform.base.ChannelType;
import com.ixvera.platform.base.IBaseLog;
import com.ixvera.platform.base.IYYLoginLiteChannel;
import com.ixvera.platform.base.LogWrapper;
import com.ixvera.platform.base.LoginStatus;
import com.ixvera.platform.base.MainThreadExecutor;
import com.ixvera.platform.base.Response2;

import java.util.ArrayList;
import java.util.List;

class RpcServiceChannel implements IYYLoginLiteChannel {

    private final LogWrapper logger;
    private final IRPCService rpcService;

    RpcServiceChannel(@NonNull IRPCService rpcService, @Nullable IBaseLog logger) {
        this.rpcService = rpcService;
        this.logger = new LogWrapper(logger);
    }

    @Override
    public void init() {
        // do nothing
    }

    @Override
    public ChannelType getChannelType() {
        // The same SERVICE type is stamped on every response, timing status and callback this
        // channel produces.
        return ChannelType.SERVICE;
    }

    @Override
    public long getAlignmentServerTS() {
        // Both server time values come straight from the wrapped RPC service.
        return rpcService.getAlignmentServerTS();
    }

    @Override
    public long getServerTimeStampDiff() {
        return rpcService.getServerTimeStampDiff();
    }

    @Override
    public void destroy() {
        // do nothing
    }

    /**
     * Never asks the caller to switch channels, whatever the error code.
     */
    @Override
    public boolean isChangeChannel(int errCode) {
        return false;
    }

    /**
     * Returns -1 without calling the RPC service when the wrapper, its service request or the
     * callback is null; otherwise it returns the id that rpcService.rpc gives back.
     */
    @Override
    public long send(Request2 requestWrapper, final Callback callback) {
        if (requestWrapper == null || callback == null || requestWrapper.getServiceRequest() == null) {
            logger.error(ServiceChannelInstaller.getChannelName(), "request or callback maybe is null");
            return -1;
        }
        // 开始调用时间
        final long startTime = System.currentTimeMillis();
        // startTime is captured before the param is built, so both callbacks measure from this
        // point to the RPC reply.
        ServiceRequest request = requestWrapper.getServiceRequest();
        // Server name, business context, function name, payload, route args, headers and trace id
        // are always copied, while proto type and retry settings are copied only when present.
        RpcParam.Builder builder = new RpcParam.Builder(request.getServerName())
                .businessContext(request.getBusinessContext())
                .funcName(request.getFuncName())
                .data(requestWrapper.getData())
                .routeArgs(request.getRouteArgs())
                .clientHeaders(request.getClientHeaders())
                .traceId(request.getTraceId());
        // A null or empty proto type leaves the builder's default in place.
        if (!TextUtils.isEmpty(request.getProtoType())) {
            builder.protoType(request.getProtoType());
        }
        // Without a Retry, the builder keeps its own retry settings.
        Retry retry = requestWrapper.getRetry();
        if (retry != null) {
            builder.retryTime(retry.getTime());
            builder.retryCount(retry.getCount());
        }
        return rpcService.rpc(builder.build(),
                new IRPCService.IRPCSuccess() {

                    @Override
                    public void onCallback(long requestId, RpcRequest rpcRequest, RpcResponse rpcResponse) {
                        // endTime is taken on the RPC callback thread before the hop to the main
                        // thread, so the recorded duration leaves out main-thread queueing.
                        final long endTime = System.currentTimeMillis();
                        LoginStatus status = LoginStatus.success(ChannelType.SERVICE, startTime, endTime);
                        final List<LoginStatus> logStatusList = new ArrayList<>();
                        logStatusList.add(status);
                        // 请求成功
                        final Response2 response = new Response2();
                        response.setChannelType(ChannelType.SERVICE);
                        // requestId is the id assigned by the RPC service, and the trace id and
                        // body data come from the RPC response.
                        response.setRequestId(requestId);
                        response.setTraceId(rpcResponse.getTraceId());
                        response.setData(rpcResponse.getBody().getData());
                        // 回调给接口调用方
                        MainThreadExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread with a list holding the single success
                                // status.
                                callback.onSuccess(ChannelType.SERVICE, response, logStatusList);
                            }
                        });
                    }
                },
                new IRPCService.IRPCFailed() {
                    @Override
                    public void onCallback(long requestId, RpcRequest rpcRequest, RpcError rpcError, RpcResponse rpcResponse) {
                        final long endTime = System.currentTimeMillis();
                        final ServiceError error = new ServiceError();
                        error.setRequestId(requestId);
                        // The failure path also reads the trace id from rpcResponse, so it relies
                        // on a non-null response object here.
                        error.setTraceId(rpcResponse.getTraceId());
                        error.setErrCode(rpcError.getCode());
                        error.setErrDesc(rpcError.getDesc());
                        // Codes of 0 or below become error type 1 and positive codes become type
                        // 2; e.g., -3 maps to 1 and 404 maps to 2.
                        error.setErrType(rpcError.getCode() <= 0 ? 1 : 2);
                        LoginStatus status = LoginStatus.failure(ChannelType.SERVICE,
                                error.getErrCode(), error.getErrDesc(), startTime, endTime);
                        final List<LoginStatus> logStatusList = new ArrayList<>();
                        logStatusList.add(status);
                        // 回调给接口调用方
                        MainThreadExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // No response object is passed on failure, so the third argument
                                // is null.
                                callback.onFail(ChannelType.SERVICE, error, null, logStatusList);
                            }
                        });
                    }
                });
    }
}
