/*
 * Wraps a channel response for RpcCallback. fromHttpResponse takes the body bytes and, when timing
 * statistics exist, flattens them into a JSON string.
 */
package com.ixvera.platform.loginlite.rpc;

import androidx.annotation.Nullable;

import com.ixvera.platform.base.Response2;

import org.json.JSONException;
import org.json.JSONObject;

public final class RpcResponse {

  /**
   * Holds the array that Response2.getData returned.
   */
  public byte[] bytes;

  @Nullable
  private String timingJson;

  public static RpcResponse fromHttpResponse(Response2 response) {
    RpcResponse rpcResponse = new RpcResponse();
    rpcResponse.bytes = response.getData();

    // With no statistics, or if building the JSON throws, timingJson stays null, which is why its
    // getter is Nullable.
    Response2.HttpStatistics statistics = response.getStatistics();
    if (statistics != null) {
      try {
        // Keys match the statistic names, giving a string such as
        // {"dnsTime":12,"connectTime":30,...,"host":"...","directIp":false}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("dnsTime", statistics.getDnsTime());
        jsonObject.put("connectTime", statistics.getConnectTime());
        jsonObject.put("secureTime", statistics.getSecureTime());
        jsonObject.put("requestHeadersTime", statistics.getRequestHeadersTime());
        jsonObject.put("requestBodyTime", statistics.getRequestBodyTime());
        jsonObject.put("responseHeadersTime", statistics.getResponseHeadersTime());
        jsonObject.put("responseBodyTime", statistics.getResponseBodyTime());
        jsonObject.put("totalTime", statistics.getTotalTime());
        jsonObject.put("retryNumber", statistics.getRetryNumber());
        jsonObject.put("host", statistics.getHost());
        jsonObject.put("directIp", statistics.isDirectIp());
        rpcResponse.timingJson = jsonObject.toString();
      } catch (JSONException e) {
      }
    }
    return rpcResponse;
  }

  @Nullable
  public String getTimingJson() {
    return timingJson;
  }
}
