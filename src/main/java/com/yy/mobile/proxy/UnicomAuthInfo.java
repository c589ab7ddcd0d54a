package com.yy.mobile.proxy;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Basic credentials of the carrier's http proxy, as the header that authorizes a request to it.
 */
public class UnicomAuthInfo {
    private final String mUserName;
    private final String mPassword;

    public UnicomAuthInfo(String userName, String password) {
        mUserName = userName;
        mPassword = password;
    }

    public Map<String, String> getHttpProxyAuthInfo() {
        String credentials = mUserName + ":" + mPassword;
        Map<String, String> headers = new HashMap<>();
        headers.put("Proxy-Authorization",
                "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return headers;
    }
}
