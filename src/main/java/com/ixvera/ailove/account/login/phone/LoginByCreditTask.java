/*
 * Checks the reply to a credential login request and, when errcode is 0, starts the business login
 * with the profile the caller already holds. The owner fills the package-private fields before
 * running the task. run blocks in readBody, so it belongs on a background thread. The uid in the
 * result comes from the profile, not the reply. The callback gets the result whenever the handle
 * is not cancelled, also after the business login has started.
 */
package com.ixvera.ailove.account.login.phone;

import android.content.Context;

import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.proto.wup.EventReportRequest;

import org.json.JSONObject;

/**
 * 票据登录验证任务
 */
class LoginByCreditTask implements Runnable {
    PhoneLoginClient.RequestHandle request;
    UserProfile profile;
    Context context;
    TaskExecutor.Callback<PhoneLoginClient.ApiResult> callback;
    PhoneLoginClient client;

    public void run() {
        final PhoneLoginClient.ApiResult result = new PhoneLoginClient.ApiResult();
        try {
            String contentString = request.readBody();
            // readBody returns an empty string on a non-2xx status, and parsing it throws, so that
            // case ends in the catch with code still -1.
            JSONObject jsonResult = new JSONObject(contentString);
            result.message = jsonResult.getString("errmsg");
            result.code = jsonResult.getInt("errcode");
            // A reply without jump_token throws here, after message and code are set, so the
            // callback sees the server's errcode with uid 0.
            result.jumpToken = jsonResult.getString("jump_token");
            //设置默认的uid
            result.uid = profile.tId.lUid;

            LogUtil.logInfo("PhoneLoginClient", String.format("login by credit result code:%d msg:%s uid:%d", result.code, result.message, result.uid));

            if (result.code == 0) {
                String mobilePhone = "";
                if (profile.tBase != null) {
                    mobilePhone = profile.tBase.sPhone;
                }
                PhoneLoginClient.startBiLogin(client, context, profile.tId, false, mobilePhone);
            } else {
                if (EventReportRequest.debugEnabled) {
                    EventReportRequest.sendEvent("TagProLogin", "ProLogin-7 :手机账号自动登录，票据登录验证失败，"
                            + " result.code = " + result.code);
                }
            }
        } catch (Exception e) {
            if (PhoneLoginClient.checkSslFailure(client, e)) {
                PhoneLoginClient.setUseSecureClient(client, true);
            }
            e.printStackTrace();
        }

        if (!request.isCancelled()) {
            TaskExecutor.postCallback(callback, result);
        }
    }
}
