/*
 * SMS-code login request with seven string fields and getters and setters over ProtocolReq. It
 * carries both user and phoneNum, and each is set independently.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

public final class SmsLoginReq extends ProtocolReq {
  private String context;  // -- 上下文
  private String dynCode;  // -- dyncode
  private String extstr;  // -- 扩展字段
  /**
   * Stored unchanged with no normalising or checking, so the same phone number written two ways
   * gives two different values.
   */
  private String phoneNum;  // -- 手机号
  private String sessiondata;  // -- sessiondata
  /**
   * Kept as text, so leading zeros in a code such as 0123 are preserved where an int field would
   * drop them.
   */
  private String smscode;  // -- 短信验证码
  private String user;  // -- 用户名

  public String getContext() {
    return context;
  }

  public String getDynCode() {
    return dynCode;
  }

  public String getExtstr() {
    return extstr;
  }

  public String getPhoneNum() {
    return phoneNum;
  }

  public String getSessiondata() {
    return sessiondata;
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

  public void setExtstr(String extstr) {
    this.extstr = extstr;
  }

  public void setPhoneNum(String phoneNum) {
    this.phoneNum = phoneNum;
  }

  public void setSessiondata(String sessiondata) {
    this.sessiondata = sessiondata;
  }

  public void setSmscode(String smscode) {
    this.smscode = smscode;
  }

  public void setUser(String user) {
    this.user = user;

  }
}
