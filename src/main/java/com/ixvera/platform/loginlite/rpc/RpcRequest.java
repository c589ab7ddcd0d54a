/*
 * Holds the parameters of one RPC for RpcClient.rpcCall. The service and function names route the
 * call and form the URL path, and appId becomes the business context. headers become route
 * arguments, extraHeaders go both to the service request and onto the HTTP headers, hostUrl sets
 * the base URL, and authToken fills the Uid header for PB calls.
 */
package com.ixvera.platform.loginlite.rpc;

import java.util.Map;

public final class RpcRequest {

  private final String appId;
  /**
   * 服务名
   */
  private final String serviceName;
  /*
   * function name
   */
  private final String funcName;

  private String uid;
  /**
   * 协议类型
   */
  private final String protoType;
  /**
   * 请求packet bytes
   */
  private final byte[] body;

  private final Map<String, String> headers;

  private final Map<String, String> extraHeaders;

  private final String hostUrl;

  private final String authToken;

  public RpcRequest(String appId, String serviceName, String funcName, byte[] body, String protoType, Map<String, String> headers, Map<String, String> extraHeaders, String hostUrl, String authToken) {
    this.appId = appId;
    this.serviceName = serviceName;
    this.funcName = funcName;
    this.body = body;
    this.protoType = protoType;
    this.headers = headers;
    this.extraHeaders = extraHeaders;
    this.hostUrl = hostUrl;
    this.authToken = authToken;
  }

  public Map<String, String> getExtraHeaders() {
    return extraHeaders;
  }

  public String getAppId() {
    return appId;
  }

  public String getFuncName() {
    return funcName;
  }

  public String getUid() {
    return uid;
  }

  public String getProtoType() {
    return protoType;
  }

  public byte[] getBody() {
    return body;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public String getServiceName() {
    return serviceName;
  }

  public String getHostUrl() {
    return hostUrl;
  }

  public String getAuthToken() {
    return authToken;
  }
}
