// Stand-in for the QQ connect SDK (com.tencent.connect): the signed-in user's profile request.
// No QQ server is reached here: the request fails at once, as it does without the QQ client.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) listener.onError(new UiError(-1, "QQ is not available", "no QQ client"));
    }
}
