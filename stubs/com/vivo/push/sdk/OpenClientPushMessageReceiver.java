// Stand-in for the vivo push SDK (com.vivo.push): the receiver the vivo push service answers to.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra("client_token");
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
