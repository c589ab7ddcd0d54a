/*
 * Request with nine string fields, each with a getter and setter, extending ProtocolReq. Several
 * fields hold similar identifiers (appid, subappid, thirdAppid, token, stoken). Each is stored
 * separately, and nothing here relates one to another or checks that they agree.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

public final class QuickBindLgnReq extends ProtocolReq{
  private String appid;    // 授权appid
  private String channel;  // 合作商渠道标识
  private String context;  // -- 本次消息上下文
  private String region;
  /**
   * stoken and token are distinct fields with separate accessors, so setting one leaves the other
   * untouched.
   */
  private String stoken;
  private String subappid;  // 子产品号
  private String thirdAppid;  // 合作商appid
  private String token;
  /**
   * Kept as a raw string with no address parsing or format check, so null and empty values pass
   * through.
   */
  private String userip;  // 用户请求ip

  public String getAppid() {
    return appid;
  }

  public String getChannel() {
    return channel;
  }

  public String getContext() {
    return context;
  }

  public String getRegion() {
    return region;
  }

  public String getStoken() {
    return stoken;
  }

  public String getSubappid() {
    return subappid;
  }

  public String getThirdAppid() {
    return thirdAppid;
  }

  public String getToken() {
    return token;
  }

  public String getUserip() {
    return userip;
  }

  public void setAppid(String appid) {
    this.appid = appid;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setContext(String context) {
    this.context = context;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public void setStoken(String stoken) {
    this.stoken = stoken;
  }

  public void setSubappid(String subappid) {
    this.subappid = subappid;
  }

  public void setThirdAppid(String thirdAppid) {
    this.thirdAppid = thirdAppid;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUserip(String userip) {
    this.userip = userip;
  }
}
