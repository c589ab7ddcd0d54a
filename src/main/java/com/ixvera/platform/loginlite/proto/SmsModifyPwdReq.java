/*
 * SMS-code password change request with seven string fields and getters and setters on top of
 * ProtocolReq. Nothing is checked or derived.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

public final class SmsModifyPwdReq extends ProtocolReq {
  private String context;  // -- 请求上下文
  private String dynCode;  // -- 动态码 dyncode
  /**
   * Named ext here, while SmsLoginReq uses extstr for its extension field.
   */
  private String ext;  // -- 扩展字段
  private String sessiondata;  // -- 会话数据
  /**
   * Held exactly as set; no hashing happens in this class.
   */
  private String sha1Pwd;  // -- sha1加密的新密码
  /**
   * A string, so codes with leading zeros keep them; no length check is applied.
   */
  private String smscode;  // -- 短信验证码
  /**
   * Unset fields stay null, and a getter never substitutes a default.
   */
  private String user;  // -- 用户名

  public String getContext() {
    return context;
  }

  public String getDynCode() {
    return dynCode;
  }

  public String getExt() {
    return ext;
  }

  public String getSessiondata() {
    return sessiondata;
  }

  public String getSha1Pwd() {
    return sha1Pwd;
  }

  public String getSmscode() {
    return smscode;
  }

  public String getUser() {
    return user;
  }

  public void setContext(String context) {
    this.context = context;
  }

  public void setDynCode(String dynCode) {
    this.dynCode = dynCode;
  }

  public void setExt(String ext) {
    this.ext = ext;
  }

  public void setSessiondata(String sessiondata) {
    this.sessiondata = sessiondata;
  }

  public void setSha1Pwd(String sha1Pwd) {
    this.sha1Pwd = sha1Pwd;
  }

  public void setSmscode(String smscode) {
    this.smscode = smscode;
  }

  public void setUser(String user) {
    this.user = user;
  }
}
