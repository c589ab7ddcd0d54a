// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): the receiver the push service delivers to.
// A delivery carries a MiPushMessage under "key_message" or a MiPushCommandMessage under "key_command".
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_COMMAND = "key_command";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(KEY_MESSAGE);
        if (message instanceof MiPushMessage) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            if (pushMessage.getPassThrough() == 1) {
                onReceivePassThroughMessage(context, pushMessage);
            } else {
                onNotificationMessageArrived(context, pushMessage);
            }
        }
        Object command = intent.getSerializableExtra(KEY_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage commandMessage = (MiPushCommandMessage) command;
            if ("register".equals(commandMessage.getCommand())) {
                onReceiveRegisterResult(context, commandMessage);
            }
            onCommandResult(context, commandMessage);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
