/*
 * Anonymous login result: a token byte array, or error details.
 */
package com.ixvera.platform.loginlite;

public interface IAnonymousLoginCallback {
  public void onSuccess(int reqId, byte[] token) ;
  public void onFail(int reqId,int errType, int resCode, String resDesc );
}
