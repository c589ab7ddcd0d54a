/*
 * Fetches the HMS token for appId on whatever thread runs it; application and appId must be set
 * first. A non-empty token is stored and announced with service code 5, the same as
 * HuaweiMessageService.onNewToken; any failure is only logged.
 */
package com.belvoza.dwpush;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;

class HuaweiTokenTask implements  Runnable{
    Application application;
    String appId;

    @Override
    public void run() {
        try {
            String token = HmsInstanceId.getInstance(application).getToken(appId, "HCM");
            if (!TextUtils.isEmpty(token)) {
                PushConfig.setHuaweiToken(token);
                Log.i("HuaweiMessageService", "getToken:" + token);
                if (PushCallbackHolder.INSTANCE.getListener() != null) {
                    PushCallbackHolder.INSTANCE.getListener().onPushTokenRegister(5, token);
                }
            }
        } catch (Exception e) {
            Log.e("HuaweiMessageService", "getToken fail:" + e.toString());
        }
    }
}
