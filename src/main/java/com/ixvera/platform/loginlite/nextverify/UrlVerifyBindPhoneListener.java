/*
 * Receives the bind-phone event once and forwards the result to an OnUrlVerifyListener, then
 * removes itself from Event. The requestId and listener fields must be set before registration,
 * because onResponse reads listener without a check.
 */
package com.ixvera.platform.loginlite.nextverify;

import com.ixvera.platform.loginlite.Event;
import com.ixvera.platform.loginlite.LoginLog;
import com.ixvera.platform.loginlite.utils.CodeUtils;

class UrlVerifyBindPhoneListener implements Event.IBindPhoneListener {

    int requestId;
    NextVerifyHelper.OnUrlVerifyListener listener;

    @Override
    public void onResponse(Event.Inform<Event.BindPhoneBean> inform) {
        LoginLog.i("doUrlVerify bind phone Code: " + inform.code);
        // Only code 10 counts as success. The uid string is parsed to a long with -1 as the
        // default, and every other code becomes onFail with code 4.
        if (inform.code == 10){
            String uid = inform.data.uid;
            String credit = inform.data.credit;
            long num = CodeUtils.parseLongCode(uid, -1);
            listener.onSuccess(requestId, num, credit);
        }else {
            listener.onFail(requestId, 4);
        }
        Event.getInstance().unRegisterBindPhoneListener(UrlVerifyBindPhoneListener.this);
    }
}
