/*
 * SMS send request with seven strings and three int settings, each with a getter and setter,
 * extending ProtocolReq. The ints read 0 until set, and no range is enforced on them.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

public final class SendSmsReq extends ProtocolReq {

  /**
   * No bounds check: zero or negative lengths are stored as given, and 0 is also what an unset
   * field reads.
   */
  private int codelen;
  private String context;
  private String dynCode;
  private String ext;
  private String otp;
  /**
   * Kept as a raw string with no number format check.
   */
  private String phoneNum;
  private String sessiondata;
  /**
   * smsType and type are separate ints. Each setter changes only its own field, so both must be
   * set where both matter.
   */
  private int smsType;
  private int type;
  private String user;


  public int getCodelen() {
    return codelen;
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

  public String getPhoneNum() {
    return phoneNum;
  }

  public String getSessiondata() {
    return sessiondata;
  }

  public int getSmsType() {
    return smsType;
  }

  public int getType() {
    return type;
  }

  public String getUser() {
    return user;
  }

  public void setCodelen(int codelen) {
    this.codelen = codelen;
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

  public void setPhoneNum(String phoneNum) {
    this.phoneNum = phoneNum;
  }

  public void setSessiondata(String sessiondata) {
    this.sessiondata = sessiondata;
  }

  public void setSmsType(int smsType) {
    this.smsType = smsType;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUser(String user) {
    this.user = user;
  }
}
