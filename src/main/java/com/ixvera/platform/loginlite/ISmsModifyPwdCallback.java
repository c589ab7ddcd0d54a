/*
 * Password-change callback, reporting a result code with an SMS session, or error details.
 */
package com.ixvera.platform.loginlite;

public interface ISmsModifyPwdCallback {
    // 修改密码结果回调
    void onSuccess(int seq, int result, String smsSession);

    void onFail(int seq, int errType, int resCode, String resDesc);
}
