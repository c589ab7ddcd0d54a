/*
 * Registration result: a YYInfo, error details, or through onNext an error code, a dynCode and a
 * NextVerify.
 */
package com.ixvera.platform.loginlite;

public interface IPassportRegisterCallback {
    public void onSuccess(int reqId, YYInfo yyinfo);
    public void onFail(int reqId, int errType, int errCode, String errDesc);
    public void onNext(int reqId, int errCodeInt, String dynCode, NextVerify nextDesc);
}
