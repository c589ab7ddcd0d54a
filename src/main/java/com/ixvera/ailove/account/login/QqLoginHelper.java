/*
 * Runs a QQ login through the Tencent SDK and then the UDB third-party login. startQqLogin opens
 * the SDK login with QqAuthListener, and the hosting activity must forward its activity results to
 * handleActivityResult so the SDK can deliver the outcome. QqAuthListener stores the openid, token
 * and expiry, then asks for QQ user info through QqUserInfoListener. That listener either
 * re-authorizes, at most three times, or sends the token and openid to LoginUDBClient and passes
 * the returned ThirdInfo to registerQqUser. The overridden success and failure hooks save the
 * profile, show toasts, finish or unwind activities and report the outcome.
 */
package com.ixvera.ailove.account.login;

import android.content.Intent;

import com.sydero.share.ShareManager;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.utils.TaskExecutor;
import com.ixtebex.lang.wup.WupMaster;
import com.dralavo.commonutil.util.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.account.loginudb.LoginUDBClient;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.proto.wup.ErrorReportRequest;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.proto.wup.LoginReportRequest;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.DeviceInfo;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.platform.loginlite.IThirdLoginCallback;
import com.ixvera.platform.loginlite.ThirdInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import event2.UserProfileEvent;

public class QqLoginHelper extends ThirdLoginBase {
    private BaseActivity activity2;

    /**
     * Time of the last accepted auth completion, in milliseconds. QqAuthListener compares it with
     * the clock to drop repeats.
     */
    private long lastAuthTime = 0;
    /**
     * Passed to both tencent.login and tencent.reAuth, so a re-authorization asks for the same
     * scope as the first login.
     */
    private String scope = "all";

    /**
     * These three values are filled by QqAuthListener. accessToken and openId are later sent
     * unchanged to the UDB login.
     */
    private String accessToken;
    private String openId;
    private String expiresIn;

    /**
     * Only read when returnToHome is false. Nothing here changes it from true.
     */
    private boolean finishOnSuccess = true;
    /**
     * Counts re-authorizations caused by the user-info response. Nothing resets it, so the limit
     * of three holds for the life of this helper.
     */
    private int retryCount2 = 0;
    private IUiListener listener;
    private Tencent tencent;
    /**
     * Last "ret" value from the user-info response, included in the QLoginError event on login
     * failure.
     */
    private int qqCode;

    private boolean returnToHome = false;


    /**
     * Throws if ShareManager has no Tencent instance, so the QQ SDK must be set up before this
     * helper is built.
     */
    public QqLoginHelper(BaseActivity activity, boolean returnToHome) {
        super(activity);
        activity2 = activity;
        this.returnToHome = returnToHome;
        listener = new QqAuthListener();
        //获取QQ sdk实例
        tencent = ShareManager.getInstance().getTencent();
        if (tencent == null) {
            throw new RuntimeException("QQ sdk未被初始化");
        }
    }

    /**
     * Data goes to Tencent.onActivityResultData first and, for the matching codes, to
     * handleResultData as well, both with the same listener. A second completion arriving right
     * after the first is then dropped by the one-second guard in QqAuthListener.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("onActivityResult resultCode: " + resultCode + "; requestCode: " + requestCode);
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        if (data != null) {
            if (listener != null) {
                // 仅处理QQ登录/API请求返回的结果
                if (resultCode == -1 || resultCode == 11101) {
                    if (requestCode == 11101 || requestCode == 10100) {
                        try {
                            // An exception here is shown as a QQ login error and reported with
                            // code 2.
                            Tencent.handleResultData(data, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.showError("QQ登录失败！");
                            LoginReportRequest.reportLogin(1, 2);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onLoginFailed(LoginUDBClient.Companion.ThirdLoginType type, int errCode) {
        super.onLoginFailed(type, errCode);

        // Re-authorization is only started for -104. The failure event, toast and report below
        // still run in every case.
        if (errCode == -104) {
            reAuthorize();
        }

        EventReportRequest.sendEvent("QLoginError", "qCode = " + qqCode + ", code = " + errCode + ";  hiidoId = " + CommonUtils.getHdidValue() + ", mode= " + DeviceInfo.getModel());
        ToastHelper.showError("登录失败！请重试");
        // The report code is the error code shifted by two, for example errCode -104 is reported
        // as -102.
        LoginReportRequest.reportLogin(1, errCode + 2);
    }

    @Override
    protected void onLoginSuccess(LoginUDBClient.Companion.ThirdLoginType type, UserProfile tProfile) {
        super.onLoginSuccess(type, tProfile);

        // A null profile skips the toast, save, navigation, event and reports.
        if (tProfile != null) {
            ToastHelper.showSuccess("登录成功！");
            UserModel.saveUserProfileWithType(tProfile, UserModel.LoginType.QQ);
            // With returnToHome set, traverseActivities runs instead of finishing this activity,
            // and finishOnSuccess is ignored.
            if (returnToHome) {
                AppContextUtils.traverseActivities();
            } else {
                if (finishOnSuccess) {
                    activity2.finish();
                }
            }

            EventBus.getDefault().post(new UserProfileEvent(tProfile));
            LoginReportRequest.reportLogin(1, 1);
            EventReporter.reportEventWithContent(activity2, "ZBUserLoginEvent", "QQ");

        }
    }

    @Override
    protected void onRegisterFailed(LoginUDBClient.Companion.ThirdLoginType type, int errCode) {
        super.onRegisterFailed(type, errCode);
        LoginReportRequest.reportLogin(1, errCode + 2);
    }

    // 使用QQ登录
    public boolean startQqLogin() {
        if (!ShareManager.getInstance().isQqInstalled()) {
            ToastHelper.showError("QQ未安装");
            return false;
        }
        tencent.login(activity2, scope, listener);
        return true;
    }


    /**
     * Posted to the main thread. When re-authorization completes, a fresh login starts with the
     * main listener, so the flow begins again at QqAuthListener. Errors and cancels from reAuth do
     * nothing.
     */
    private void reAuthorize() {
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                tencent.reAuth(activity2, scope, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        tencent.login(activity2, scope, listener);
                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }


    public class QqAuthListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // 忽略1秒内的重复回调
            if (System.currentTimeMillis() - lastAuthTime <= 1000) {
                return;
            }
            lastAuthTime = System.currentTimeMillis();
            // The loading state stays up until a user-info error or cancel, or a UDB failure,
            // dismisses it.
            activity2.showLoading();
            JSONObject jo = (JSONObject) response;
            // If a key is missing, the exception is only printed and the user-info request below
            // still runs with whatever token is set.
            try {
                openId = jo.getString("openid");
                accessToken = jo.getString("access_token");
                expiresIn = jo.getString("expires_in");
                tencent.setOpenId(openId);
                tencent.setAccessToken(accessToken, expiresIn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Built from the token just set on tencent, so the user-info call uses the credentials
            // from this callback.
            UserInfo info = new UserInfo(activity2.getApplication(), tencent.getQQToken());
            info.getUserInfo(new QqUserInfoListener());
        }

        @Override
        public void onError(UiError uiError) {
            // Every SDK login error is reported with code 2, whether or not uiError is present.
            LoginReportRequest.reportLogin(1, 2);
            if (uiError != null) {
                ToastHelper.showError("注册用户失败！" + uiError.errorDetail + " " + uiError.errorMessage);
                ErrorReportRequest.reportError(0, "TencentLogin detail: " + uiError.errorDetail + "; message" + uiError.errorMessage);
            } else {
                ToastHelper.showText("登录出错！");
            }
        }

        @Override
        public void onCancel() {
            ToastHelper.showText("登录取消了！");
        }
    }

    public class QqUserInfoListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            response.toString();
            // Stays 0 when the response is not a JSONObject, so the flow goes straight on to the
            // UDB login.
            int qCode = 0;
            if (response instanceof JSONObject) {
                qCode = ((JSONObject) response).optInt("ret");
                if (qCode == 100030) {//qCode = 100030, 授权过期
                    // The first three expired responses raise the count to 1, 2 and 3 and each
                    // re-authorizes. A fourth goes on to the UDB login anyway.
                    if (retryCount2 < 3) {
                        retryCount2 = retryCount2 + 1;
                        reAuthorize();
                        return;
                    }
                }
            }
            qqCode = qCode;

            // from UDB
            LoginUDBClient client = LoginUDBClient.Companion.getInstance();
            // Uses the token and openId stored by QqAuthListener. Success hands ThirdInfo to
            // registerQqUser in the base class.
            client.thirdLogin("qqopen", accessToken, 1, openId, "", "", new IThirdLoginCallback() {
                @Override
                public void onFail(int i, int i1, int i2, String s, String s1) {
                    LogUtil.info("onFail( requestId=" + i + ", codeType=" + i1 + ", resCode=" + i2 + ", resDesc=" + s + " )");
                    activity2.dismissLoading();
                    // The UDB result code i2 is put into the failure string shown to the user.
                    ToastHelper.showError(AppContextUtils.getApplication().getString(R.string.str_qq_oauth_fail_tag_1, i2));
                    EventReportRequest.sendEvent("QLoginError", "UDB onFail( requestId=" + i + ", codeType=" + i1 + ", resCode=" + i2 + ", resDesc=" + s + " )");
                }

                @Override
                public void onSuccess(int i, ThirdInfo thirdInfo) {
                    LogUtil.info("onSuccess( requestId=" + i + ", thirdInfo=" + thirdInfo + " )");
                    if (thirdInfo != null) {
                        registerQqUser(thirdInfo);
                    } else {
                        EventReportRequest.sendEvent("QLoginError", "UDB thirdInfo null");
                        // A null ThirdInfo is reported as an event and shown with code -1.
                        ToastHelper.showError(AppContextUtils.getApplication().getString(R.string.str_qq_oauth_fail_tag_1, -1));
                    }
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            LoginReportRequest.reportLogin(1, 2);
            LogUtil.debug(uiError.errorDetail);
            LogUtil.debug(uiError.errorMessage);
            // The loading state started in QqAuthListener is dismissed before the error is shown
            // and reported.
            activity2.dismissLoading();
            ToastHelper.showError("注册用户失败！" + uiError.errorDetail + " " + uiError.errorMessage);
            ErrorReportRequest.reportError(0, "UserInfo detail: " + uiError.errorDetail + "; message" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            activity2.dismissLoading();
            ToastHelper.showText("已取消！");
        }
    }

    public void cancelRequests() {
        // Cancels the WUP requests tagged with this helper's hash code.
        WupMaster.cancel(hashCode());
    }

}
