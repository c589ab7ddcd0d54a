/*
 * Serializable holder of seven strings, a boolean flag and a ProUserInfo, each set and read
 * through its own accessor. It has no superclass beyond Object and none of the request or response
 * wrapping used elsewhere in this package.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProUserInfo;

import java.io.Serializable;

public final class ProtoThirdData implements Serializable {
  private String busiParam;
  private String channel;
  private String credit;
  private String ext;
  /**
   * This is a primitive boolean, so it reads false until setForceBindPhone(true) is called; there
   * is no unset state.
   */
  private boolean forceBindPhone;
  private String thirdUser;
  private String token;
  /**
   * Held by reference. Java serialization of this object also serializes a non-null user, which
   * must then be serializable too.
   */
  private ProUserInfo user;

  public String getBusiParam() {
    return busiParam;
  }

  public String getChannel() {
    return channel;
  }

  public String getCredit() {
    return credit;
  }

  public String getExt() {
    return ext;
  }

  public String getThirdUser() {
    return thirdUser;
  }

  public String getToken() {
    return token;
  }

  public ProUserInfo getUser() {
    return user;
  }

  public boolean isForceBindPhone() {
    return forceBindPhone;
  }

  public void setBusiParam(String busiParam) {
    this.busiParam = busiParam;

  }

  public void setChannel(String channel) {
    this.channel = channel;

  }

  public void setCredit(String credit) {
    this.credit = credit;
  }

  public void setExt(String ext) {
    this.ext = ext;
  }

  public void setForceBindPhone(boolean forceBindPhone) {
    this.forceBindPhone = forceBindPhone;
  }


  public void setThirdUser(String thirdUser) {
    this.thirdUser = thirdUser;
  }

  public void setToken(String token) {
    this.token = token;
  }


  public void setUser(ProUserInfo user) {
    this.user = user;
  }



}
