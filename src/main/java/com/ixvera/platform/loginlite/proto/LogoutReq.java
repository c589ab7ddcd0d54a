package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

/**
 * Logout request: the uid whose session ends.
 */
public final class LogoutReq extends ProtocolReq {
  private String user;  // -- 用户uid

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }
}
