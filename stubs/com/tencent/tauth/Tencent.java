// Stand-in for the QQ connect SDK (com.tencent.tauth.Tencent), not served by any registry.
// It stands in for QQ too: where QQ is installed, a share or sign-in request is taken at once and
// answered on the main thread through the caller's IUiListener (a sign-in gets a new open id and
// token for this app); where it is not, the listener's onError says so.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String EXPIRES_IN = "7776000";
    private final QQToken token;
    private final Handler main = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(activity, listener, result());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(activity, listener, result());
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject result = result();
        try {
            result.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            result.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            result.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(activity, listener, result);
        return 0;
    }

    public int reAuth(Activity activity, String scope, IUiListener listener) {
        return login(activity, scope, listener);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    /** Forgets the signed-in user. */
    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public QQToken getQQToken() {
        return token;
    }

    /** Requests are answered straight away, so no answer waits in an activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private static JSONObject result() {
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private void answer(Context context, final IUiListener listener, final JSONObject result) {
        if (listener != null && !isQQInstalled(context)) {
            main.post(() -> listener.onError(new UiError(-1, "QQ is not installed", QQ_PACKAGE)));
        } else if (listener != null) {
            main.post(() -> listener.onComplete(result));
        }
    }
}
