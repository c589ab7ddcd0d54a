/*
 * Reads the reply to a registration request. On errcode 0 it logs in through the business login
 * with the returned uid and access token, passing isSimpleRegister true so a state-2 reply can
 * open the profile editor for phoneNum. The callback gets the result in every outcome unless the
 * handle was cancelled. A failure before errcode is read leaves code at -1.
 */
package com.ixvera.ailove.account.login.phone;

import android.content.Context;
import android.util.Log;

import com.duowan.bi.wup.ZB.UserId;
import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.ailove.utils.CommonUtils;

import org.json.JSONObject;

/***
 * 请求注册用户任务
 */
class LoginByRegisterTask implements Runnable {
    PhoneLoginClient.RequestHandle request;
    Context context;
    String phoneNum;
    TaskExecutor.Callback<PhoneLoginClient.ApiResult> callback;
    PhoneLoginClient client;

    public void run() {
        final PhoneLoginClient.ApiResult result = new PhoneLoginClient.ApiResult();
        try {
            String resultString = request.readBody();
            JSONObject jsonResult = new JSONObject(resultString);
            result.message = jsonResult.getString("errmsg");
            result.code = jsonResult.getInt("errcode");
            // uid is required: a reply without it throws after code is set, so the callback sees
            // the server's errcode with uid 0.
            result.uid = jsonResult.getLong("uid");

            Log.i("PhoneLoginClient", String.format("login by register result code:%d msg:%s uid:%d", result.code, result.message, result.uid));

            if (result.code == 0) {
                long uid = result.uid;
                UserId userId = CommonUtils.createBasicUserId();
                userId.lUid = uid;
                userId.sAccessToken = jsonResult.getString("access_token");
                PhoneLoginClient.startBiLogin(client, context, userId, true, phoneNum);
            }
        } catch (Exception e) {
            if (PhoneLoginClient.checkSslFailure(client, e)) {
                PhoneLoginClient.setUseSecureClient(client, true);
            }
        }

        if (!request.isCancelled()) {
            TaskExecutor.postCallback(callback, result);
        }
    }
}
