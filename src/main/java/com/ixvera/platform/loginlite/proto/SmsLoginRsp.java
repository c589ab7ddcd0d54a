/*
 * SMS login response with ProtoUserData as ProtocolRsp's payload type, adding six string fields,
 * each with a getter and setter.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolRsp;

public final class SmsLoginRsp extends ProtocolRsp<ProtoUserData> {
  private String context;  // -- 上下文
  private String description;  // -- 描述
  private String dynVer;  // -- 当前动态码版本
  /**
   * Stored as one string; unlike PwdLoginRsp, this class has no map form beside it.
   */
  private String extstr;  // -- 扩展字段
  private String sessiondata;  // -- 会话数据
  /**
   * Starts null, and getUrl returns it exactly as setUrl stored it, with no parsing.
   */
  private String url;

  public String getContext() {
    return context;
  }

  /**
   * Overrides the superclass accessor so callers get this class's description field, which
   * setDescription fills.
   */
  @Override
  public String getDescription() {
    return description;
  }

  public String getDynVer() {
    return dynVer;
  }

  public String getExtstr() {
    return extstr;
  }

  public String getSessiondata() {
    return sessiondata;
  }

  public String getUrl() {
    return url;
  }

  public void setContext(String context) {
    this.context = context;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDynVer(String dynVer) {
    this.dynVer = dynVer;
  }

  public void setExtstr(String extstr) {
    this.extstr = extstr;
  }

  public void setSessiondata(String sessiondata) {
    this.sessiondata = sessiondata;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
