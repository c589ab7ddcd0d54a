/*
 * Runs the in-app verification dialog and turns its asynchronous result into a callback.
 * startJsVerify registers a one-time listener on the shared Event instance before launching
 * DialogActivity. The dialog's reply is then delivered as onSuccess with a dynamic code or as
 * onFail with code 4.
 */
package com.ixvera.platform.loginlite.nextverify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvera.platform.loginlite.DialogActivity;
import com.ixvera.platform.loginlite.Event;
import com.ixvera.platform.loginlite.LoginLog;
import com.ixvera.platform.loginlite.NextVerify;

public class NextVerifyHelper {


    public static void startJsVerify(Context context, NextVerify nextVerify,
                                     final int requestId, final OnJsVerifyListener listener){

        // Without a dynVer there is nothing to show. The listener fails synchronously with code 4
        // and no activity starts.
        if (nextVerify == null || TextUtils.isEmpty(nextVerify.mDynVer)){
            listener.onFail(requestId, 4);
            return;
        }

        // The listener is registered before startActivity so that a reply cannot arrive while no
        // listener is attached.
        Event.getInstance().registerVerifyListener(new Event.IVerifyListener() {
            @Override
            public void onResponse(Event.Inform<Event.VerifyBean> inform) {
                LoginLog.i("doJsVerify resultCode: " + inform.code);
                if (inform.isFail()){
                    listener.onFail(requestId, 4);
                }else {
                    String dynCode = inform.data.dynCode;
                    // A response that is not a failure but has an empty dynCode is still reported
                    // as onFail.
                    if (!TextUtils.isEmpty(dynCode)){
                        listener.onSuccess(requestId, dynCode);
                    }else {
                        listener.onFail(requestId, 4);
                    }
                }

                // Unregisters itself after the first response, so each call yields exactly one
                // listener callback.
                Event.getInstance().unRegisterVerifyListener(this);
            }
        });
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("function",nextVerify.mDynVer);
        // NEW_TASK is required by Android when startActivity is called from a Context that is not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public interface OnUrlVerifyListener {
        void onSuccess(int requestId, long uid, String credit);

        void onFail(int requestId, int errorCode);
    }

    public interface OnJsVerifyListener {
        void onSuccess(int requestId, String dynCode);

        void onFail(int requestId, int errorCode);
    }

}
