// Stand-in for Huawei HMS push (com.huawei.hms), not served by any registry: the token comes from HMS
// Core, which is not on this device, so getToken fails as the SDK does without it.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.pm.PackageManager;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws Exception {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new Exception("HMS Core is not installed", e);
        }
        throw new Exception("HMS Core did not answer");
    }
}
