/*
 * Parses the reply to a password login. On errcode 0 it builds a UserId from the returned uid and
 * access token and starts the business login with isSimpleRegister true, so a state-2 login may
 * open the profile editor for phoneNum. The owner sets the fields before run, and readBody blocks,
 * so run belongs off the main thread. The callback is posted only for a nonzero errcode on an
 * uncancelled handle. On success the outcome reaches callers through the business login instead.
 */
package com.ixvera.ailove.account.login.phone;

import android.content.Context;

import com.duowan.bi.wup.ZB.UserId;
import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 密码登录任务
 */
class LoginByPasswordTask implements Runnable {
    PhoneLoginClient.RequestHandle request;
    TaskExecutor.Callback<PhoneLoginClient.ApiResult> callback;
    String phoneNum;
    Context context;
    PhoneLoginClient client;

    public void run() {
        final PhoneLoginClient.ApiResult result = new PhoneLoginClient.ApiResult();
        try {
            String contentString = request.readBody();
            JSONObject responseJson = new JSONObject(contentString);
            result.message = responseJson.getString("errmsg");
            result.code = responseJson.getInt("errcode");
            result.jumpToken = responseJson.getString("jump_token");
            // All four keys are read before errcode is checked, so a reply missing uid or
            // jump_token throws even when it reports a failure.
            result.uid = responseJson.getLong("uid");
            if (result.code == 0) {
                LogUtil.logInfo("PhoneLoginClient", String.format("login by password result code:%d msg:%s uid:%d", result.code, result.message, result.uid));

                long uid = result.uid;
                UserId userId = CommonUtils.createBasicUserId();
                userId.lUid = uid;
                userId.sAccessToken = responseJson.getString("access_token");
                PhoneLoginClient.startBiLogin(client, context, userId, true, phoneNum);
            } else {
                if (!request.isCancelled()) {
                    TaskExecutor.postCallback(callback, result);
                }

                if (EventReportRequest.debugEnabled) {
                    EventReportRequest.sendEvent("TagProLogin", "login -2 : 账号密码登录example云账号异常，" +
                            "responseJson = " + responseJson.toString() + ", phoneNum = " + phoneNum);
                }
            }
        } catch (Exception e) {
            LogUtil.showMessage("登录接口失败3");

            if (PhoneLoginClient.checkSslFailure(client, e)) {
                PhoneLoginClient.setUseSecureClient(client, true);
            }
        }
    }
}
