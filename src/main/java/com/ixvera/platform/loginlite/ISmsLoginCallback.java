/*
 * Generic SMS-login callback whose success payload type T is chosen by the implementer.
 */
package com.ixvera.platform.loginlite;

public interface ISmsLoginCallback<T> {
  public void onSuccess(int reqId, T t);
  public void onFail(int reqId, int errType, int resCode, String resDesc );
  public void onNext(int reqId, int errType, String resDesc, NextVerify nextVerify );

}
