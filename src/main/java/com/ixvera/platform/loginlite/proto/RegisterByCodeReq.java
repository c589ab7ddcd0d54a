/*
 * Code-registration request with seven string fields and getters and setters over ProtocolReq.
 * Nothing is validated or derived.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

public final class RegisterByCodeReq extends ProtocolReq {
  /**
   * Stored as given, with no length or digit check.
   */
  private String code;
  private String context;
  private String dynCode;
  private String sessiondata;
  /**
   * Stored exactly as the caller supplies it; this class computes no digest.
   */
  private String sha1Pwd;
  /**
   * user and username are separate fields, and setting one never fills the other, so callers set
   * each one they need.
   */
  private String user;
  private String username;

  public String getCode() {
    return code;
  }

  public String getContext() {
    return context;
  }

  public String getDynCode() {
    return dynCode;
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

  public String getUsername() {
    return username;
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

  public void setSessiondata(String sessiondata) {
    this.sessiondata = sessiondata;
  }

  public void setSha1Pwd(String sha1Pwd) {
    this.sha1Pwd = sha1Pwd;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public void setUsername(String username) {
    this.username = username;

  }
}
