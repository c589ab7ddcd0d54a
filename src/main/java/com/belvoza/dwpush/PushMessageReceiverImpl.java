/*
 * vivo push receiver whose registration callback is empty; vivoRegId is instead read in
 * PushConfig.initVivoPush when push state changes.
 */
package com.belvoza.dwpush;

import android.content.Context;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {


    public static final String TAG = "vivopush";

    public PushMessageReceiverImpl() {
    }



    @Override
    public void onReceiveRegId(Context context, String regId) {

    }

}
