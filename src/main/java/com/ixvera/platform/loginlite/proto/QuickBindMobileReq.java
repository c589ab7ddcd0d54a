/*
 * Request with eight strings and a numeric uid, each with a getter and setter, extending
 * ProtocolReq. The setters only store values, and callers decide which fields to fill.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

public final class QuickBindMobileReq extends ProtocolReq {
  private String appid;  // 授权appid
  private String channel;  // 合作商渠道标识
  private String context;  // -- 请求上下文
  /**
   * otp is a plain string with no format check; the quick bind login request has no such field.
   */
  private String otp;
  private String region;
  private String thirdAppid;  // 合作商appid
  private String token;
  /**
   * This is a primitive long, so an unset uid reads as 0 rather than null, and a reader cannot
   * tell an unset uid from an explicit 0.
   */
  private long uid;  // -- 用户uid
  private String userip;  // 用户的请求ip

  public String getAppid() {
    return appid;
  }

  public String getChannel() {
    return channel;
  }

  public String getContext() {
    return context;
  }

  public String getOtp() {
    return otp;
  }

  public String getRegion() {
    return region;
  }

  public String getThirdAppid() {
    return thirdAppid;
  }

  public String getToken() {
    return token;
  }

  public long getUid() {
    return uid;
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

  public void setOtp(String otp) {
    this.otp = otp;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public void setThirdAppid(String thirdAppid) {
    this.thirdAppid = thirdAppid;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUid(long uid) {
    this.uid = uid;
  }

  public void setUserip(String userip) {
    this.userip = userip;

  }
}
