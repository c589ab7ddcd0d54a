// Stand-in for the carrier one-tap sign-in SDK (com.mobile.auth.gatewayauth), not served by any
// registry: the listener of env checks and token requests, answered with a TokenRet JSON string.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
