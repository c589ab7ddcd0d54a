// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): registration. The app is told, as the SDK
// does, through its receiver that "register" succeeded, with the registration id that the push
// service gives one app on one device (made from the app id, the package and the device's id).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public final class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        String device = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        MiPushCommandMessage answer = new MiPushCommandMessage();
        answer.setCommand("register");
        try {
            byte[] id = java.security.MessageDigest.getInstance("SHA-256").digest(
                    (appId + "/" + context.getPackageName() + "/" + device).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            answer.getCommandArguments().add(java.util.Base64.getEncoder().encodeToString(id));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.KEY_COMMAND, answer);
        context.sendBroadcast(intent);
    }
}
