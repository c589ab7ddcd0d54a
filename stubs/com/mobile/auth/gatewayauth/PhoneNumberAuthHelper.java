// Stand-in for the carrier one-tap sign-in SDK (com.mobile.auth.gatewayauth), not served by any
// registry. The SDK signs in with the phone number of the SIM through the carrier's network; this
// machine has neither, so every env check, pre-login and token request fails through the app's
// listeners, as the SDK does without a SIM, and the app offers its other sign-in ways.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    /** The SDK's answer when the device has no usable carrier network. */
    public static final String CODE_NO_CARRIER_NETWORK = "600008";

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener authListener;
    private final PnsReporter reporter = new PnsReporter();

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.authListener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.authListener = listener;
    }

    public void checkEnvAvailable(int type) {
        fail();
    }

    public void getLoginToken(Context context, int timeout) {
        fail();
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        mainHandler.post(() -> listener.onTokenFailed("", "no carrier network"));
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private void fail() {
        final TokenResultListener listener = authListener;
        if (listener == null) {
            return;
        }
        String json;
        try {
            json = new JSONObject().put("code", CODE_NO_CARRIER_NETWORK).put("msg", "no carrier network").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> listener.onTokenFailed(json));
    }
}
