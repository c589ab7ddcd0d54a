/*
 * Plain success-or-failure callback keyed by reqId, shared by several IAuthCore calls.
 */
package com.ixvera.platform.loginlite;

public interface IBaseCallBack {
    public void onSuccess(int reqId);
    public void onFail(int reqId, int errType, int errCode, String errDesc);
}
