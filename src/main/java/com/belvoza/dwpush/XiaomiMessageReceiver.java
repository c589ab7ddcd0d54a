/*
 * Xiaomi push receiver. Command results update this instance's topic, alias, account, time and
 * regId fields and log a localized string. Notification arrival and pass-through messages both
 * send their content to DWPushUtil.handlePushMessage with service code 2, so one payload id is
 * processed once across both paths. Only a successful register result in onReceiveRegisterResult
 * publishes the id, to PushConfig and to the registration listener with code 2. Notification
 * clicks record topic or alias and nothing else.
 */
package com.belvoza.dwpush;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiMessageReceiver extends PushMessageReceiver {
    private String topic;
    private String regId;
    private String alias;
    private String account;
    private String acceptStartTime;
    private String acceptEndTime;


    public XiaomiMessageReceiver() {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists give null instead of throwing; e.g. an accept-time
        // result with arguments ["0:00","23:59"] sets start and end, and one with a single
        // argument leaves end null.
        String cmdArg1 = arguments != null && arguments.size() > 0 ? arguments.get(0) : null;
        String cmdArg2 = arguments != null && arguments.size() > 1 ? arguments.get(1) : null;
        String log;
        if ("register".equals(command)) {
            // Result code 0 is success; failure branches other than register format
            // message.getReason() into the string.
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;

                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
                log = context.getString(R.string.set_alias_success, cmdArg1);
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, cmdArg1);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                account = cmdArg1;
                log = context.getString(R.string.set_account_success, cmdArg1);
            } else {
                log = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                account = cmdArg1;

                log = context.getString(R.string.unset_account_success, cmdArg1);
            } else {
                log = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, cmdArg1);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
                log = context.getString(R.string.unsubscribe_topic_success, cmdArg1);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, cmdArg1, cmdArg2);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            log = message.getReason();
        }
        PushLog.logDebug(log);
    }


    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Topic wins: alias is recorded only when the message has no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
        // Arrival runs the same dedupe and dispatch as pass-through; whether anything is shown
        // depends on the payload type and on the OPPO/vivo check in handlePushMessage.
        DWPushUtil.handlePushMessage(context, message.getContent(), 2);
    }


    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
    }


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushLog.logDebug("onReceivePassThroughMessage is called. " + message.toString());

        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
        DWPushUtil.handlePushMessage(context, message.getContent(), 2);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        PushLog.logDebug("onReceiveRegisterResult is called. " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only the first argument is read, since register carries just the id.
        String cmdArg1 = arguments != null && arguments.size() > 0 ? arguments.get(0) : null;

        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                // Stored before the listener is called, so getXiaomiRegId already returns it
                // inside the callback.
                PushConfig.setXiaomiRegId(regId);
                PushLog.logDebug("onReceiveRegisterResult regId: " + regId);

                log = context.getString(R.string.register_success);


                if (PushCallbackHolder.INSTANCE.getListener() != null) {
                    PushCallbackHolder.INSTANCE.getListener().onPushTokenRegister(2, regId);
                }

            } else {
                log = context.getString(R.string.register_fail);
            }
        } else {
            // Non-register commands here only log their reason.
            log = message.getReason();
        }
        PushLog.logDebug(log);
    }



}
