/*
 * Talks to the account server through JSON POSTs and to the business login service, for the phone
 * login tasks and the password change calls. post wraps an unstarted OkHttp call in a
 * RequestHandle. A background runnable then calls readBody, parses the reply, and hands the result
 * to the caller through TaskExecutor.postCallback. The singleton keeps state between calls: the
 * token from the verify code step that submitNewPassword sends, the pending register token, the
 * latest handle for cancelRequest, and the flag that moves later requests to the secure client
 * after an SSL failure. A successful account login ends in sendBiLogin, which stores and
 * broadcasts the profile.
 */
package com.ixvera.ailove.account.login.phone;

import android.content.Context;
import android.os.Build;

import com.duowan.bi.wup.ZB.LoginRsp;
import com.duowan.bi.wup.ZB.UserId;
import com.ixtebex.lang.utils.TaskExecutor;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.LazyHolder;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.NetworkUtils2;
import com.ixvera.ailove.utils.PasswordHasher;
import com.ixvera.ailove.utils.https.SslOkHttpClient;
import com.ixvera.ailove.utils.okhttp.OkHttpClients;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.proto.wup.LoginRequest;

import java.security.GeneralSecurityException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import event2.UserProfileEvent;

public class PhoneLoginClient {
    /**
     * 接口数据结果组装类
     */
    public static class ApiResult {
        /**
         * Defaults to -1, so a result whose reply was never parsed, such as a failed or non-2xx
         * request, reports -1.
         */
        public int code = -1;
        public String message = "";
        public long uid;
        public String jumpToken;

        @Override
        public String toString() {
            return "code:" + code + " msg:" + message + " uid:" + uid;
        }
    }

    /**
     * 请求句柄对象
     */
    public static class RequestHandle {
        /**
         * readBody executes this call, and tasks check cancelled before posting their results.
         */
        private Call call;
        private boolean cancelled = false;
        private List<Object> cancelables;
        private TaskExecutor.TaskHandle asyncTask;

        public RequestHandle(Call call) {
            this.call = call;
        }

        /**
         * Sets the flag first, then cancels the call, which makes a blocked execute throw, and
         * cancels the submitted task. It then cascades to each registered cancelable by its type;
         * a Runnable is only removed from the main handler, not stopped.
         */
        public void cancel() {
            this.cancelled = true;

            if (call != null) {
                call.cancel();
            }

            if (asyncTask != null) {
                asyncTask.cancel(true);
            }

            if (cancelables != null && cancelables.size() > 0) {
                for (Object object : cancelables) {
                    if (object instanceof RequestHandle) {
                        ((RequestHandle) object).cancel();
                    } else if (object instanceof WupRequest) {
                        ((WupRequest) object).cancel();
                    } else if (object instanceof Call) {
                        ((Call) object).cancel();
                    } else if (object instanceof Runnable) {
                        TaskExecutor.getMainHandler().removeCallbacks((Runnable) object);
                    }
                }
            }
        }

        /**
         * Executes the call synchronously on the calling thread, so it must run off the main
         * thread and only once per handle, since OkHttp rejects a second execute. A non-2xx status
         * yields an empty string, which each shown caller then fails to parse. Exceptions are
         * printed and rethrown so that callers can test them for SSL failures.
         */
        String readBody() throws Exception {
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    return response.body().string();
                }
                response.close();
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

        /**
         * The list is created on first use. Chained requests are registered here so that cancel
         * reaches them.
         */
        void addCancelable(Object cancelable) {
            if (cancelables == null) {
                cancelables = new ArrayList<>();
            }

            cancelables.add(cancelable);
        }

        void setAsyncTask(TaskExecutor.TaskHandle asyncTask) {
            this.asyncTask = asyncTask;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * client请求URL服务地址
     */
    private static final String API_SERVER = "https://account.example/";

    /**
     * JSON请求体类型
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * 单例工厂
     */
    private static final LazyHolder<PhoneLoginClient, Void> SINGLETON_FACTORY = new LazyHolder<PhoneLoginClient, Void>() {
        @Override
        protected PhoneLoginClient create(Void arg) {
            return new PhoneLoginClient();
        }
    };

    /**
     * Shown callers only ever pass true, so after the first SSL failure every later post goes
     * through SslOkHttpClient.
     */
    private boolean useSecureClient = false;
    /**
     * Token from the getverifycode reply: requestVerifyCode stores it and submitNewPassword sends
     * it, so the two must run in that order. It shares its name with the callback parameters.
     */
    private String callback;
    /**
     * Callback token from the register SMS reply, written by RegisterSmsCodeTask.
     */
    private String pendingToken;
    /**
     * Latest handle from requestVerifyCode or submitNewPassword, the only handle that
     * cancelRequest reaches.
     */
    private RequestHandle currentRequest;

    private PhoneLoginClient() {
    }

    /**
     * Runs two chained requests. getstrategy, sent with the phone number, returns a token;
     * getverifycode, sent with that token and strategy 2, requests the code. The final errcode and
     * errmsg go to the callback, and the new token is kept for submitNewPassword. Returns null if
     * building the parameters throws.
     */
    public RequestHandle requestVerifyCode(String phoneNum, final TaskExecutor.Callback<ApiResult> callback) {
        try {
            final JSONObject params = buildRequestParams();
            params.put("user", phoneNum);

            final RequestHandle request = post("modifypwd/getstrategy", params);
            request.setAsyncTask(TaskExecutor.submitTask(new Runnable() {
                @Override
                public void run() {
                    final ApiResult result = new ApiResult();
                    try {
                        String resultString = request.readBody();
                        JSONObject jsonResult = new JSONObject(resultString);
                        // This is read before errcode is checked. A reply without "callback"
                        // throws into the outer catch, which posts code -1 to the caller.
                        final String token = jsonResult.getString("callback");
                        // A nonzero strategy errcode is reported with the fixed code 12456, and no
                        // second request is made.
                        if (jsonResult.getInt("errcode") != 0) {
                            result.message = "获取改密策略失败";
                            result.code = 12456;
                            TaskExecutor.postCallback(callback, result);
                        } else {
                            // The same params object is reused, so the context timestamp and
                            // device fields match the first request; only user is swapped for the
                            // token and strategy.
                            params.remove("user");
                            params.put("callback", token);
                            params.put("strategy", 2);
                            final RequestHandle verifyCodeRequest = post("modifypwd/getverifycode", params);
                            verifyCodeRequest.setAsyncTask(TaskExecutor.submitTask(new Runnable() {
                                public void run() {
                                    try {
                                        String resultString = verifyCodeRequest.readBody();
                                        JSONObject jsonResult = new JSONObject(resultString);
                                        // This fills the result created by the outer task, so a
                                        // failure here posts -1 or whatever was parsed before it.
                                        result.code = jsonResult.getInt("errcode");
                                        result.message = jsonResult.getString("errmsg");
                                        setCallback(PhoneLoginClient.this, jsonResult.getString("callback"));
                                    } catch (Exception e) {
                                        if (checkSslFailure(PhoneLoginClient.this, e)) {
                                            setUseSecureClient(PhoneLoginClient.this, true);
                                        }
                                    }
                                    TaskExecutor.postCallback(callback, result);
                                }
                            }));
                            // Registering the chained handle lets a cancel on the outer handle,
                            // and so cancelRequest, reach this request too.
                            request.addCancelable(verifyCodeRequest);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (checkSslFailure(PhoneLoginClient.this, e)) {
                            setUseSecureClient(PhoneLoginClient.this, true);
                        }
                        TaskExecutor.postCallback(callback, result);
                    }
                }
            }));

            currentRequest = request;
            return request;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Sends the verify code, the hashed password and the token stored by requestVerifyCode. If
     * that token is still null, JSONObject.put removes the callback key rather than sending it.
     * The callback receives the result whether parsing succeeded or not.
     */
    public RequestHandle submitNewPassword(String verifyCode, String password, final TaskExecutor.Callback<ApiResult> callback) {
        try {
            JSONObject params = buildRequestParams();
            params.put("callback", this.callback);
            params.put("strategy", 2);
            params.put("verifycode", verifyCode);

            String hashedPassword = PasswordHasher.hash(password);
            params.put("password", hashedPassword);

            final RequestHandle request = post("modifypwd/modify", params);
            request.setAsyncTask(TaskExecutor.submitTask(new Runnable() {
                public void run() {
                    final ApiResult result = new ApiResult();
                    try {
                        String resultString = request.readBody();
                        JSONObject jsonResult = new JSONObject(resultString);
                        result.message = jsonResult.getString("errmsg");
                        result.code = jsonResult.getInt("errcode");

                    } catch (Exception e) {
                        if (checkSslFailure(PhoneLoginClient.this, e)) {
                            setUseSecureClient(PhoneLoginClient.this, true);
                        }
                    }
                    TaskExecutor.postCallback(callback, result);
                }
            }));

            currentRequest = request;
            return request;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Logs in to the business service with the UserId, network only, and acts on iState. State 1
     * clears the login cache. States 0 and 2 save the profile as a phone login and post a
     * UserProfileEvent. Other states do nothing. A negative result code or a missing result also
     * clears the cache.
     */
    private void sendBiLogin(final Context context, final UserId userId, final boolean isSimpleRegister, final String phoneNum) {
        LoginRequest loginRequest = new LoginRequest(UserModel.LoginType.PHONE.value(), userId);
        WupMaster.newRequestWithClient(this, OkHttpClients.getHeaderClient(), loginRequest).execute2(CachePolicy.ONLY_NET, new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                int resultCode = response.getResultCode(LoginRequest.class);
                LoginRsp loginResult = response.getResult(LoginRequest.class);

                if (resultCode > -1 && loginResult != null) {
                    if (EventReportRequest.debugEnabled) {
                        EventReportRequest.sendEvent("TagProLogin", "biServerLogin-1 :result.code = " + resultCode);
                    }

                    int loginState = loginResult.iState;
                    if (loginState == 1) {
                        UserModel.clearLoginCache();
                        LogUtil.showMessage("账号过期");
                    } else if (loginState == 2) {
                        UserModel.saveUserProfileWithType(loginResult.tProfile, UserModel.LoginType.PHONE);
                        EventBus.getDefault().post(new UserProfileEvent(loginResult.tProfile));

                        // True only for the password and register tasks; the credit task passes
                        // false, so its state-2 logins never open the editor.
                        if (isSimpleRegister && userId != null && userId.lUid > 0) {
                            if (EventReportRequest.debugEnabled) {
                                EventReportRequest.sendEvent("TagProLogin", "biServerLogin-2 : " +
                                        "userId.lUid = " + userId.lUid + ",完善资料, phoneNum = " + phoneNum);
                            }

                            PhoneUserInfoModifyActivity.start(context, userId.lUid, userId.sAccessToken, phoneNum);
                        }
                    } else if (loginState == 0) {
                        UserModel.saveUserProfileWithType(loginResult.tProfile, UserModel.LoginType.PHONE);
                        EventBus.getDefault().post(new UserProfileEvent(loginResult.tProfile));
                    }
                } else {
                    if (EventReportRequest.debugEnabled) {
                        EventReportRequest.sendEvent("TagProLogin", "biServerLogin AiLove业务接口登录失败");
                    }

                    UserModel.clearLoginCache();
                }
            }
        });
    }

    /**
     * Common fields for every account request, with context set to the current time in
     * milliseconds as a string. A failing put is only printed, so the object can come back with
     * fewer fields.
     */
    private JSONObject buildRequestParams() {
        JSONObject params = new JSONObject();

        try {
            params.put("context", String.valueOf(System.currentTimeMillis()));
            params.put("appid", "YOUR_APP_ID");
            params.put("device_name", Build.MODEL);

            String deviceId = CommonUtils.getHdidOrEmpty();
            params.put("device_id", deviceId);
            params.put("client_ip", NetworkUtils2.getClientIp());
            params.put("ver_str", CommonUtils.getVersionName());
            params.put("terminal_type", 1);
            params.put("proto_ver", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Tests only the exception's own type, not its cause. CertificateException and
     * CertPathValidatorException extend GeneralSecurityException, so the last check covers both.
     * SSLHandshakeException is an IOException and needs its own check.
     */
    private boolean isSslFailure(Exception e) {
        boolean flag = false;

        if (e instanceof SSLHandshakeException
                || e instanceof CertificateException
                || e instanceof CertPathValidatorException
                || e instanceof GeneralSecurityException) {
            flag = true;

            if (EventReportRequest.debugEnabled) {
                EventReportRequest.sendEvent("TagProLogin", "ProLogin-8 :手机账号登录，SSL Exception");
            }
        }

        return flag;
    }

    /**
     * Builds an unstarted POST of params as JSON; the client is chosen from useSecureClient now,
     * so a later flag change affects only handles created after it.
     */
    public RequestHandle post(String api, JSONObject params) {
        String url = API_SERVER + api;
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, params.toString());
        Request request = new Request.Builder().url(url).post(body).build();

        Call call = useSecureClient ? SslOkHttpClient.getInstance().getClient().newCall(request) : OkHttpClients.getHeaderClient().newCall(request);
        return new RequestHandle(call);
    }

    public void cancelRequest() {
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    /**
     * These static accessors give the task classes access to the singleton's private state and
     * methods.
     */
    static void setUseSecureClient(PhoneLoginClient client, boolean useSecureClient) {
        client.useSecureClient = useSecureClient;
    }

    static void setCallback(PhoneLoginClient client, String callback) {
        client.callback = callback;
    }

    static void setPendingToken(PhoneLoginClient client, String pendingToken) {
        client.pendingToken = pendingToken;
    }

    static void startBiLogin(PhoneLoginClient client, Context context, UserId userId, boolean isSimpleRegister, String phoneNum) {
        client.sendBiLogin(context, userId, isSimpleRegister, phoneNum);
    }

    static boolean checkSslFailure(PhoneLoginClient client, Exception e) {
        return client.isSslFailure(e);
    }

    public static PhoneLoginClient getInstance() {
        return SINGLETON_FACTORY.get(null);
    }
}
