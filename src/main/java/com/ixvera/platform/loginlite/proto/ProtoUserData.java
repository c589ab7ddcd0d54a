/*
 * Serializable payload used as the type argument of the password-login, SMS-login and
 * code-registration responses in this package. The fields are independent: setters store values as
 * given and getters return them unchanged.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProUserInfo;

import java.io.Serializable;

public final class ProtoUserData implements Serializable {
  private String accesstoken;
  private String credit;
  /**
   * Defaults to false. isForceBindPhone follows the boolean bean naming, so bean-based tools see a
   * property called forceBindPhone.
   */
  private boolean forceBindPhone;
  private String mobilemask;
  private String regRegion;
  private String signapotp;
  private String token;
  /**
   * Stored by reference, so changes a caller makes to the returned ProUserInfo show up here.
   * Serializing this object requires it to be serializable when it is non-null.
   */
  private ProUserInfo user;


  public String getAccesstoken() {
    return accesstoken;
  }

  public String getCredit() {
    return credit;
  }

  public String getMobilemask() {
    return mobilemask;
  }

  public String getRegRegion() {
    return regRegion;
  }

  public String getSignapotp() {
    return signapotp;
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

  public void setAccesstoken(String accesstoken) {
    this.accesstoken = accesstoken;
  }

  public void setCredit(String credit) {
    this.credit = credit;
  }

  public void setForceBindPhone(boolean forceBindPhone) {
    this.forceBindPhone = forceBindPhone;
  }


  public void setMobilemask(String mobilemask) {
    this.mobilemask = mobilemask;
  }

  public void setRegRegion(String regRegion) {
    this.regRegion = regRegion;
  }

  public void setSignapotp(String signapotp) {
    this.signapotp = signapotp;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUser(ProUserInfo user) {
    this.user = user;
  }


}
