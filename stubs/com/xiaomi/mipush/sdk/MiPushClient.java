// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): registration. There is no Xiaomi push
// server here, so the app is told, as the SDK does, through its receiver that "register" failed.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public final class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage answer = new MiPushCommandMessage();
        answer.setCommand("register");
        answer.setResultCode(70000001L);
        answer.setReason("no push server");
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.KEY_COMMAND, answer);
        context.sendBroadcast(intent);
    }
}
