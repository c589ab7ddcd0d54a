// Stand-in for the GDT ad SDK (com.qq.e): set-up. start() answers through OnStartListener.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private GDTAdSdk() {
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(OnStartListener listener) {
        if (appId == null) {
            listener.onStartFailed(new IllegalStateException("GDTAdSdk.initWithoutStart has not run"));
        } else {
            listener.onStartSuccess();
        }
    }
}
