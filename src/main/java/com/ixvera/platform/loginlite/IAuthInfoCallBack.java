/*
 * Result callback whose success carries a YYInfo and whose failure carries error details.
 */
package com.ixvera.platform.loginlite;

public interface IAuthInfoCallBack {
    public void onSuccess(int reqId, YYInfo info);
    public void onFail(int reqId, int errType, int errCode, String errDesc);
}
