/*
 * Password login request with six string fields and paired getters and setters on top of
 * ProtocolReq. The password is kept exactly as set, with no hashing or encoding in this class.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

public final class PwdLoginReq extends ProtocolReq{
  private String context;
  private String dynCode;
  /**
   * Named extstr, not ext as in the password-change requests, so anything matching fields by name
   * sees a different key.
   */
  private String extstr;
  private String password;
  private String sessiondata;
  private String user;

  public String getContext() {
    return context;
  }

  public String getDynCode() {
    return dynCode;
  }

  public String getExtstr() {
    return extstr;
  }

  public String getPassword() {
    return password;
  }

  public String getSessiondata() {
    return sessiondata;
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

  public void setPassword(String password) {
    this.password = password;
  }

  public void setSessiondata(String sessiondata) {
    this.sessiondata = sessiondata;
  }

  public void setUser(String user) {
    this.user = user;
  }
}
