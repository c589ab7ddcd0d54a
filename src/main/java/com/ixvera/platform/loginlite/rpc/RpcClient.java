/*
 * Turns an RpcRequest into a channel request and sends it through ChannelManager. rpcCall wraps
 * the body in a Request2 with an optional Retry, a ServiceRequest carrying the routing fields, and
 * an HttpRequest posting to serviceName/funcName with auth and protocol headers. The channel's
 * callback is translated into RpcCallback calls, and failures become RpcError objects whose report
 * code separates service errors from HTTP errors. The single enum instance holds no state beyond a
 * shared request counter.
 */
package com.ixvera.platform.loginlite.rpc;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.request.Request2;
import app.request.Retry;
import app.request.ServiceRequest;
import com.ixvera.platform.base.ChannelManager;
import com.ixvera.platform.base.ChannelType;
import com.ixvera.platform.base.IYYLoginLiteChannel;
import com.ixvera.platform.base.Response2;
import com.ixvera.platform.base.error.HttpError;
import com.ixvera.platform.base.LoginStatus;
import com.ixvera.platform.base.request.HttpRequest;
import com.ixvera.platform.loginlite.AuthInfo;
import com.ixvera.platform.loginlite.LoginLog;
import com.ixvera.platform.loginlite.ProtoType;
import net.gardanex.ServiceError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 封装Rpc调用
 */
public enum RpcClient {

  INSTANCE;

  /**
   * Shared by every rpcCall; incrementAndGet makes the first id 1 and hands distinct ids to
   * concurrent callers.
   */
  private static final AtomicInteger ID = new AtomicInteger();

  private static final String OPT_NEVERBIND = "neverbind";
  private static final String OPT_RETRYSTRATEGY = "retrystrategy";

  /**
   * Reads only the retry strategy list from the options, and a null bundle, a missing list or an
   * empty list all mean no Retry. For [500, 1000, 2000] the Retry gets count 3 and time 500, taken
   * from the first entry.
   */
  @Nullable
  private Retry createRetry(Bundle option) {
    if (option == null) return null;
    ArrayList<Integer> integers = option.getIntegerArrayList(OPT_RETRYSTRATEGY);
    if (integers == null || integers.isEmpty()) return null;
    Retry retry = new Retry();
    retry.setCount(integers.size());
    retry.setTime(integers.get(0));
    return retry;
  }

  /**
   * 获取服务器与本地时间偏差值
   */
  public long getServerTimeStampDiff() {
    // Returns 0 when no SERVICE channel is registered, so callers see no offset rather than an
    // error.
    IYYLoginLiteChannel channel = ChannelManager.getInstance().getChannelByType(ChannelType.SERVICE);
    if (channel != null) {
      return channel.getServerTimeStampDiff();
    } else {
      return 0;
    }
  }

  /**
   * Builds the options bundle that rpcCall accepts. The retry list is stored only when given, and
   * without it createRetry returns null.
   */
  public Bundle newOptions(boolean neverBind, @Nullable ArrayList<Integer> retryStrategy) {
    Bundle options = new Bundle();
    options.putBoolean(OPT_NEVERBIND, neverBind);
    if (retryStrategy != null) {
      options.putIntegerArrayList(OPT_RETRYSTRATEGY, retryStrategy);
    }
    return options;
  }

  public int rpcCall(@NonNull final RpcRequest rpcRequest, Bundle option, @Nullable final RpcCallback rpcCallback) {
    // The callbacks below capture this id, so both outcomes report the same id that this method
    // returns.
    final int requestId = ID.incrementAndGet();
    Request2 request = new Request2();
    request.setData(rpcRequest.getBody());
    request.setRetry(createRetry(option));


    ServiceRequest serviceRequest = new ServiceRequest();
    serviceRequest.setRouteArgs(rpcRequest.getHeaders());
    serviceRequest.setFuncName(rpcRequest.getFuncName());
    serviceRequest.setServerName(rpcRequest.getServiceName());
    serviceRequest.setClientHeaders(rpcRequest.getExtraHeaders());
    serviceRequest.setBusinessContext(rpcRequest.getAppId());
    serviceRequest.setProtoType(rpcRequest.getProtoType());
    serviceRequest.setTraceId(rpcRequest.getHostUrl());
    request.setServiceRequest(serviceRequest);

    HttpRequest httpRequest = new HttpRequest();
    httpRequest.setMethod(HttpRequest.Method.POST);
    
    
    // The query path is the service name, a slash, then the function name, so service auth and
    // function login give auth/login.
    httpRequest.setQuery(String.format("%s/%s", rpcRequest.getServiceName(), rpcRequest.getFuncName()));

    // Only a non-empty host URL sets the base URL here.
    if (!TextUtils.isEmpty(rpcRequest.getHostUrl())) {
      httpRequest.setBaseUrl(rpcRequest.getHostUrl());
    }

    Map<String, String> headers = new HashMap<>();
    headers.put("AppId", AuthInfo.getAppId());
    String currentAuthCredit = AuthInfo.getCurrentAuthCredit();
    // The Authorization header is sent only when a credential exists, as Bearer followed by that
    // credential.
    if (!TextUtils.isEmpty(currentAuthCredit)) {
      headers.put("Authorization", String.format("Bearer %s", currentAuthCredit));
    }
    // Only PB requests carry these headers, filled from funcName, serviceName and authToken.
    if (ProtoType.PB.name().equals(rpcRequest.getProtoType())) {
      headers.put("Context", rpcRequest.getFuncName());
      headers.put("Uid", rpcRequest.getAuthToken());
      headers.put("ServiceName", rpcRequest.getServiceName());
      headers.put("FunctionName", rpcRequest.getFuncName());
      headers.put("InstId", rpcRequest.getFuncName());
      headers.put("ServerId", rpcRequest.getFuncName());
    }
    // Extra headers are added last, so an entry with the same name replaces AppId, Authorization
    // or a PB header set above.
    if (rpcRequest.getExtraHeaders() != null && rpcRequest.getExtraHeaders().size() > 0) {
      headers.putAll(rpcRequest.getExtraHeaders());
    }
    httpRequest.setHeaders(headers);

    request.setHttpRequest(httpRequest);

    ChannelManager.getInstance().send(request, new com.ixvera.platform.base.Callback() {
      @Override
      public void onFail(ChannelType channelType, ServiceError serviceError, HttpError httpError, List<LoginStatus> errors) {
        // Without a callback the outcome is only logged.
        if (rpcCallback == null) {
          LoginLog.i("Rpc call onFail callback is null");
          return;
        }
        // For the SERVICE channel only serviceError is read; for any other channel only httpError
        // is read.
        if (channelType == ChannelType.SERVICE) {
          RpcError rpcError = new RpcError(
              conversionServiceCodeType(serviceError),
              serviceError.getErrCode(),
              serviceError.getErrDesc()
          );
          // Service codes are offset by 10000 for reporting, so errCode 5 reports as 10005 while
          // getResCode still gives 5.
          rpcError.setReportResCode(serviceError.getErrCode() + 10000);
          rpcCallback.onFail(channelType, requestId, serviceError.getTraceId(), rpcError, (new RuntimeException(serviceError.getErrDesc())));
        } else {
          RpcError rpcError = new RpcError(
              conversionHttpCodeType(httpError),
              httpError.getErrCode(),
              httpError.getErrDesc()
          );
          // HTTP codes are offset by 20000, so 404 reports as 20404.
          rpcError.setReportResCode(httpError.getErrCode() + 20000);
          rpcCallback.onFail(channelType, requestId, httpError.traceId, rpcError, (new RuntimeException(httpError.getErrDesc())));
        }

      }

      @Override
      public void onSuccess(ChannelType channelType, Response2 response2, List<LoginStatus> tried) {
        if (rpcCallback == null) {
          LoginLog.i("Rpc call onSuccess callback is null");
          return;
        }
        // An exception from building the RpcResponse or from the caller's onSuccess is caught and
        // logged here. It does not propagate into the channel layer, and onFail is not called for
        // it.
        try {
          rpcCallback.onSuccess(channelType, requestId, response2.getTraceId(), RpcResponse.fromHttpResponse(response2));
        } catch (Exception e) {
          LoginLog.i("rpcCall fail serviceName: " + rpcRequest.getServiceName() + ", funcName: " + rpcRequest.getFuncName() + ", exception: " + e.getMessage());
        }

      }
    });
    return requestId;
  }

  /**
   * errType 1 maps to code type 6 and anything else to 7. The service side uses 0 and 1, so the
   * code type also shows which side failed.
   */
  private int conversionHttpCodeType(HttpError httpError) {
    return (httpError.getErrType() == 1) ?
        6 : 7;
  }

  private int conversionServiceCodeType(ServiceError serviceError) {
    return (serviceError.getErrType() == 1) ?
        0 : 1;
  }

  public int getNetOptimizeSwitch() {
    return -1;
  }

}
