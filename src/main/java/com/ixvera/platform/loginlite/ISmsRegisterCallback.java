/*
 * Package-private SMS registration result: a YYInfo or error details.
 */
package com.ixvera.platform.loginlite;

interface ISmsRegisterCallback {
    void onSuccess(int reqId, YYInfo yyinfo);

    void onFail(int reqId, int errType, int errCode, String errDesc);
}
