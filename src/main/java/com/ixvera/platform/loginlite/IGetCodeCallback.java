/*
 * Receives the outcome of an SMS code request; GetSmsWithBusiTypeRPC uses errType 4 for server
 * refusals and 3 for parse errors.
 */
package com.ixvera.platform.loginlite;

public interface IGetCodeCallback {
  public void onSuccess(int reqId);

  public void onNext(int reqId, int errCodeInt, String dynCode,final NextVerify nextDesc);

  public void onFail(int reqId, int errType, int errCode, String errDesc);
}
