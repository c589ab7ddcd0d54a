/*
 * Phone-binding result, with onNext handing over a NextVerify for a further step.
 */
package com.ixvera.platform.loginlite;

public interface IBindMobilePhoneCallback {
  void onSuccess(int reqId);
  void onFail(int reqId, int errType, int errCode, String errDesc);
  void onNext(int reqId, NextVerify nextVerify);
}
