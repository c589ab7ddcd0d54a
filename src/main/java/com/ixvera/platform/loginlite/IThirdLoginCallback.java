/*
 * Third-party login result; a failure also carries a phone number string.
 */
package com.ixvera.platform.loginlite;

public interface IThirdLoginCallback {
  public void onSuccess(int reqId, ThirdInfo thirdInfo);
  public void onFail(int reqId, int errType, int errCode, String errDesc, String phoneNum);
}
