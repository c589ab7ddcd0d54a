/*
 * Request object for changing a password with a code. It holds eight string fields, each with a
 * plain getter and setter, on top of what ProtocolReq supplies. Callers fill it through the
 * setters before passing it on. Nothing here validates, copies or links the fields, so any subset
 * may be left null.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

public final class ModifyPwdByCodeReq extends ProtocolReq {
  /**
   * All eight fields start null, and each setter stores the reference it is given unchanged,
   * including null or empty strings.
   */
  private String code;
  private String context;
  private String dynCode;
  private String ext;
  private String otp;
  private String sessiondata;
  private String sha1Pwd;
  private String user;

  public String getCode() {
    return code;
  }

  public String getContext() {
    return context;
  }

  public String getDynCode() {
    return dynCode;
  }

  public String getExt() {
    return ext;
  }

  public String getOtp() {
    return otp;
  }

  public String getSessiondata() {
    return sessiondata;
  }

  public String getSha1Pwd() {
    return sha1Pwd;
  }

  public String getUser() {
    return user;
  }

  public void setCode(String code) {
    this.code = code;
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

  public void setOtp(String otp) {
    this.otp = otp;
  }

  public void setSessiondata(String sessiondata) {
    this.sessiondata = sessiondata;
  }

  public void setSha1Pwd(String sha1Pwd) {
    this.sha1Pwd = sha1Pwd;
  }

  public void setUser(String user) {
    this.user = user;
  }
}
