// Stand-in for the vivo push SDK (com.vivo.push): push works only where the vivo push service is
// installed; otherwise turning it on answers the SDK's "not supported" state and no id is given.
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;

public class PushClient {
    /** The SDK's state for a system without vivo push. */
    public static final int STATE_NOT_SUPPORT = 101;
    private static PushClient instance;
    private final Context context;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() {
    }

    public boolean isSupport() {
        try {
            context.getPackageManager().getPackageInfo("com.vivo.pushservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(isSupport() ? 1 : STATE_NOT_SUPPORT);
    }

    public String getRegId() {
        return regId;
    }
}
