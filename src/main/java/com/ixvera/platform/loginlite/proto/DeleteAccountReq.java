package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

/**
 * Account deletion request.
 */
public final class DeleteAccountReq extends ProtocolReq {
  private String smsCode;  // -- 短信验证码

  public String getSmsCode() {
    return smsCode;
  }

  public void setSmsCode(String smsCode) {
    this.smsCode = smsCode;
  }
}
