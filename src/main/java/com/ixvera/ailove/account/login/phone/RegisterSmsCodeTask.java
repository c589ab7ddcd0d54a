/*
 * Reads the reply to a registration SMS code request, stores its callback token on the client as
 * the pending token, and posts the parsed errcode and errmsg unless the handle was cancelled. The
 * token is stored before errmsg and errcode are read, so it is kept even when the reply reports an
 * error or lacks those keys.
 */
package com.ixvera.ailove.account.login.phone;

import android.util.Log;

import com.ixtebex.lang.utils.TaskExecutor;

import org.json.JSONObject;

/**
 * 请求注册短信验证码任务
 */
class RegisterSmsCodeTask implements Runnable {
    PhoneLoginClient.RequestHandle request;
    TaskExecutor.Callback<PhoneLoginClient.ApiResult> callback;
    PhoneLoginClient client;

    public void run() {
        final PhoneLoginClient.ApiResult result = new PhoneLoginClient.ApiResult();
        try {
            String resultString = request.readBody();
            JSONObject jsonResult = new JSONObject(resultString);

            //保存token
            if (jsonResult.has("callback")) {
                PhoneLoginClient.setPendingToken(client, jsonResult.getString("callback"));
            }
            result.message = jsonResult.getString("errmsg");
            result.code = jsonResult.getInt("errcode");

            Log.i("PhoneLoginClient", String.format("getRegisterSmsCode result code:%d msg:%s uid:%d", result.code, result.message, result.uid));
        } catch (Exception e) {
            // Failures set code -1 explicitly and put the exception text in message, so the
            // callback can show why the request failed.
            result.code = -1;
            result.message = e.toString();
            if (PhoneLoginClient.checkSslFailure(client, e)) {
                PhoneLoginClient.setUseSecureClient(client, true);
            }
        }

        if (!request.isCancelled()) {
            TaskExecutor.postCallback(callback, result);
        }
    }
}
