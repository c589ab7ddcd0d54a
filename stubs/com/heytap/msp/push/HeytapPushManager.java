// Stand-in for the OPPO/HeyTap push SDK (com.heytap.msp.push): push works only where the HeyTap push
// service is installed; there is no push server here, so a registration answers with an error.
package com.heytap.msp.push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.heytap.msp.push.callback.ICallBackResultService;

public final class HeytapPushManager {
    private static final String[] SERVICE_PACKAGES = {"com.heytap.mcs", "com.coloros.mcs"};
    /** The SDK's code for a device without the push service. */
    private static final int NOT_SUPPORT = -2;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
    }

    /** The version of the SDK whose API this stands in for. */
    public static String getSDKVersionName() {
        return "3.1.0";
    }

    public static boolean isSupportPush(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : SERVICE_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onError(NOT_SUPPORT, "no HeyTap push service");
    }

    public static void requestNotificationPermission() {
    }
}
