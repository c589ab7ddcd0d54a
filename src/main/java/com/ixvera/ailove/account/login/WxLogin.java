/*
 * Runs a WeChat login. startWxAuth sends a SendAuth request through the WeChat API, and the reply
 * comes back as a WxAuthEvent on the EventBus, which the constructor subscribes to. Status 2
 * passes the auth code to LoginUDBClient, whose ThirdInfo goes to registerWeixinUser. The
 * overridden hooks then save the profile as a WeChat login, post it, finish or unwind activities
 * and report the outcome. destroy must be called to unregister from the bus and cancel requests
 * tagged with this object's hash code.
 */
package com.ixvera.ailove.account.login;

import com.sydero.share.ShareManager;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.wup.WupMaster;
import com.dralavo.commonutil.util.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.account.loginudb.LoginUDBClient;
import com.ixvera.ailove.model.UserModel;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event2.UserProfileEvent;
import event2.WxAuthEvent;

public class WxLogin extends ThirdLoginBase {

    /**
     * Taken from ShareManager in the constructor and used to send every auth request.
     */
    private IWXAPI wxApi;
    private BaseActivity activity3;

    private boolean returnToHome = false;

    /**
     * Throws before registering with the EventBus when the WeChat API is missing, so a failed
     * construction leaves no subscriber behind.
     */
    public WxLogin(BaseActivity activity, boolean returnToHome) {
        super(activity);
        activity3 = activity;
        this.returnToHome = returnToHome;
        //获取微信sdk实例
        wxApi = ShareManager.getInstance().getWxApi();
        if (wxApi == null) {
            throw new RuntimeException("微信sdk未被初始化！");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onLoginFailed(LoginUDBClient.Companion.ThirdLoginType type, int errCode) {
        super.onLoginFailed(type, errCode);

        // For -104 a new auth request is sent. The failure event, toast and report below still
        // run.
        if (errCode == -104) {
            startWxAuth();
        }

        EventReportRequest.sendEvent("QLoginError", ", code = " + errCode + ";  hiidoId = " + CommonUtils.getHdidValue() + ", mode= " + DeviceInfo.getModel());
        ToastHelper.showError("登录失败！请重试");
        // Reports use 3 for this login, and the code is shifted by two, for example -104 becomes
        // -102.
        LoginReportRequest.reportLogin(3, errCode + 2);
    }

    @Override
    protected void onLoginSuccess(LoginUDBClient.Companion.ThirdLoginType type, UserProfile tProfile) {
        super.onLoginSuccess(type, tProfile);

        // A null profile skips saving, navigation, the event and the reports.
        if (tProfile != null) {
            ToastHelper.showSuccess("登录成功！");
            UserModel.saveUserProfileWithType(tProfile, UserModel.LoginType.WX);
            if (returnToHome) {
                AppContextUtils.traverseActivities();
            } else {
                // Without returnToHome, the activity is finished only if it is not null.
                if (activity3 != null) activity3.finish();
            }
            EventBus.getDefault().post(new UserProfileEvent(tProfile));
            LoginReportRequest.reportLogin(3, 1);
            EventReporter.reportEventWithContent(activity3, "ZBUserLoginEvent", "微信");
        }
    }

    @Override
    protected void onRegisterFailed(LoginUDBClient.Companion.ThirdLoginType type, int errCode) {
        super.onRegisterFailed(type, errCode);
        LoginReportRequest.reportLogin(1, errCode + 2);
    }


    /**
     * Must be called when the owner goes away. Otherwise this object stays registered and keeps
     * receiving auth events.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        WupMaster.cancel(hashCode());
    }


    // 使用微信登录
    public boolean startWxAuth() {
        if (!ShareManager.getInstance().isWxInstalled()) {
            ToastHelper.showError("微信未安装");
            return false;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is "bi_" plus the current time in milliseconds, so each request carries a
        // different value.
        req.state = "bi_" + System.currentTimeMillis();
        wxApi.sendReq(req);
        return true;
    }

    //微信授权回调事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinAuthFinish(WxAuthEvent event) {
        switch (event.status) {
            case 2:
                LogUtil.logWithTag("WxLogin", "wx Code received");
                LoginUDBClient client = LoginUDBClient.Companion.getInstance();
                // Sends the WeChat code as the token with an empty openId, unlike the QQ flow,
                // which sends both.
                client.thirdLogin("wechat", event.code, 0, "", "", "", new IThirdLoginCallback() {
                    @Override
                    public void onFail(int i, int i1, int i2, String s, String s1) {
                        LogUtil.info("onFail( requestId=" + i + ", codeType=" + i1 + ", resCode=" + i2 + ", resDesc=" + s + " )");
                        EventReportRequest.sendEvent("WXLoginError", "UDB onFail( requestId=" + i + ", codeType=" + i1 + ", resCode=" + i2 + ", resDesc=" + s + " )");
                        ToastHelper.showError(AppContextUtils.getApplication().getString(R.string.str_fail_to_get_credit));
                        activity3.dismissLoading();
                    }

                    @Override
                    public void onSuccess(int i, ThirdInfo thirdInfo) {
                        LogUtil.info("onSuccess( requestId=" + i + ", thirdInfo=" + thirdInfo + " )");
                        // A null ThirdInfo is ignored here, with no toast or report.
                        if (thirdInfo != null) {
                            registerWeixinUser(thirdInfo);
                        }
                    }
                });
                break;
            case 3:
                ToastHelper.showText("微信授权登录取消了");
                activity3.dismissLoading();
                break;
            case 4:
                ToastHelper.showText("拒绝微信授权登录");
                activity3.dismissLoading();
                break;
            // Any other status only dismisses the loading state.
            default:
                activity3.dismissLoading();
                break;
        }
    }

}
