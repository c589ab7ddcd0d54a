/*
 * Huawei HMS push service hook in which only token delivery has an effect: a non-empty new token
 * is stored through PushConfig.setHuaweiToken and passed to the registration listener with service
 * code 5, when a listener is set. Received messages are ignored, and the delete, sent and
 * send-error callbacks only log.
 */
package com.belvoza.dwpush;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HuaweiMessageService extends HmsMessageService {

        @Override
        public void onDeletedMessages() {
            Log.i("HuaweiMessageService", "onDeletedMessages");
        }

        @Override
        public void onMessageReceived(RemoteMessage message) {
        }

        @Override
        public void onNewToken(String token){
            Log.i("HuaweiMessageService", "onNewToken:" + token);
            if(!TextUtils.isEmpty(token)){
                PushConfig.setHuaweiToken(token);
                if(PushCallbackHolder.INSTANCE.getListener()!=null){
                    PushCallbackHolder.INSTANCE.getListener().onPushTokenRegister(5,token);
                }
            }
        }
        @Override
        public void onMessageSent(String msgId){
            Log.i("HuaweiMessageService", "onMessageSent:" + msgId);
        }
        @Override
        public void onSendError(String msgId, Exception exception){
            Log.i("HuaweiMessageService", "onSendError:" + msgId + "," + exception.toString());
        }

}
