/*
 * Credit-login result: a YYInfo, error details, or a NextVerify through onNext.
 */
package com.ixvera.platform.loginlite;

public interface ICreditLoginCallback {
  void onSuccess(int reqId, YYInfo yyinfo);
  void onFail(int reqId, int errType, int errCode, String errDesc);
  void onNext(int reqId, NextVerify nextVerify);
}
