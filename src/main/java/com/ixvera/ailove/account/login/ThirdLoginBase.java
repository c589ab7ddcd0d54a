/*
 * Base for QQ and WeChat login flows. The register methods turn a ThirdInfo into a new-user
 * SetUserInfoRequest. When the server accepts it, they call loginByUid, which sends a
 * LoginExRequest and finishes the activity on success. Every request goes through sendRequest,
 * which tags it with this object's hash code, uses the network only, and drops the response once
 * the activity is finishing. Subclasses learn the outcome through empty hooks that they override.
 */
package com.ixvera.ailove.account.login;

import com.duowan.bi.wup.ZB.EModUserInfo;
import com.duowan.bi.wup.ZB.LoginRsp;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.WupTask;
import com.vi.minivideo.util.GsonUtil;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.account.loginudb.LoginUDBClient;
import com.ixvera.ailove.account.loginudb.LoginUDBClient.Companion.ThirdLoginType;
import com.ixvera.ailove.account.loginudb.UdbLoginInfo;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.proto.wup.LoginExRequest;
import com.ixvera.ailove.proto.wup.SetUserInfoRequest;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.platform.loginlite.ThirdInfo;

/**
 * 三方登录基类
 * (1)登录
 * (2)注册用户
 */

public abstract class ThirdLoginBase {

    /**
     * Stays null with the no-argument constructor, yet sendRequest and loginByUid dereference it,
     * so it must be set before either is used.
     */
    protected BaseActivity activity;

    /**
     * Only ever incremented, so it counts -104 results across every loginByUid call on this
     * instance.
     */
    protected int retryCount = 0;


    protected ThirdLoginBase(BaseActivity activity) {
        this.activity = activity;
    }

    protected ThirdLoginBase() {
    }

    public void loginByUid(final long thirdUid, final LoginUDBClient.Companion.ThirdLoginType type) {
        UserId userId = LoginUDBClient.Companion.getInstance().buildUserId(thirdUid);
        // Any type other than QQ is sent as a WX login.
        UserModel.LoginType loginType = type == ThirdLoginType.QQ
                ? UserModel.LoginType.QQ : UserModel.LoginType.WX;

        LoginExRequest loginRequest = new LoginExRequest(loginType.value(), userId);
        sendRequest(new ProtoCallback() {
            @Override
            public void onResponse(WupResponse wupResponse) {
                int resultCode = wupResponse.getResultCode(LoginExRequest.class);
                LoginRsp rsp = wupResponse.getResult(LoginExRequest.class);
                if (resultCode == 0 && rsp != null) {
                    onLoginSuccess(type, rsp.tProfile);
                    // Finishing makes sendRequest drop any later responses for this helper,
                    // because it checks activity.isFinishing().
                    activity.finish();
                } else if (resultCode == -104) {
                    // No request is resent here; it only counts. Trace: the first four -104
                    // results move retryCount from 0 to 4 and report failure without a toast; the
                    // fifth finds 4 > 3 and also shows the toast.
                    if(retryCount <= 3) {
                        retryCount ++;
                        onLoginFailed(type, resultCode);
                    }
                    else {
                        onLoginFailed(type, resultCode);
                        // Any non-QQ type is labelled 微信 in the toast.
                        String typeStr = (type == ThirdLoginType.QQ) ? "QQ" : "微信";
                        ToastHelper.showError(activity.getString(R.string.str_oauth_fail_and_try, typeStr, resultCode));
                    }
                } else {
                    onLoginFailed(type, resultCode);
                    String typeStr = (type == ThirdLoginType.QQ) ? "QQ" : "微信";
                    ToastHelper.showError(activity.getString(R.string.str_oauth_fail_and_try, typeStr, resultCode));
                }

                // Runs after success and after every failure branch, so subclasses get exactly one
                // finish call per response that reaches this callback.
                onLoginFinished(type);
            }
        }, loginRequest);
    }

    /**
     * 注册QQ用户
     */
    public void registerQqUser(final ThirdInfo thirdInfo) {
        UdbLoginInfo loginInfo;
        try {
            // If parsing fails, loginInfo becomes null and registration continues with an empty
            // UserBase, not an error.
            loginInfo = GsonUtil.fromJson(thirdInfo.mThirdInfo, UdbLoginInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            loginInfo = null;
        }

        // Catches exceptions thrown while building or sending the request and reports them as
        // -10001 with a generic toast; errors inside the later callback are not caught here.
        try {
            UserId id = LoginUDBClient.Companion.getInstance().buildUserId(thirdInfo.mUid);
            id.sCredit = thirdInfo.mCredit;

            UserBase userBase = new UserBase();
            if (loginInfo != null) {
                // The parsed userId becomes the nickname and the parsed token becomes the icon,
                // with no URL check, unlike the WeChat path.
                userBase.sNickname = loginInfo.userId;
                userBase.sIcon = loginInfo.token;
            }

            UserProfile userProfile = new UserProfile();
            userProfile.tBase = userBase;

            SetUserInfoRequest infoRequest = new SetUserInfoRequest(id, userProfile, EModUserInfo.E_USER_NEW_REGISTER.value());

            sendRequest(new ProtoCallback() {
                @Override
                public void onResponse(WupResponse wupResponse) {


                    int resultCode = wupResponse.getResultCode(SetUserInfoRequest.class);
                    ModUserInfoRsp rsp = wupResponse.getResult(SetUserInfoRequest.class);

                    if (resultCode == 0) {
                        loginByUid(thirdInfo.mUid, ThirdLoginType.QQ);
                    } else if (resultCode == -1) {
                        if (rsp != null) {
                            loginByUid(thirdInfo.mUid, ThirdLoginType.QQ);
                        } else {
                            onRegisterFailed(ThirdLoginType.QQ, resultCode);
                            ToastHelper.showError(AppContextUtils.getApplication().getString(R.string.str_user_register_fail_tag_4, resultCode));
                        }
                    } else {
                        onRegisterFailed(ThirdLoginType.QQ, resultCode);
                        ToastHelper.showError(AppContextUtils.getApplication().getString(R.string.str_user_register_fail_tag_4, resultCode));
                    }

                }
            }, infoRequest);
        } catch (Exception e) {
            onRegisterFailed(ThirdLoginType.QQ, -10001);
            ToastHelper.showError(AppContextUtils.getApplication().getString(R.string.str_user_register_fail_tag_3));
        }
    }

    /**
     * 注册微信用户
     */
    public void registerWeixinUser(final ThirdInfo thirdInfo) {
        UdbLoginInfo loginInfo;
        try {
            loginInfo = GsonUtil.fromJson(thirdInfo.mThirdInfo, UdbLoginInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            loginInfo = null;
        }

        try {
            UserId id = LoginUDBClient.Companion.getInstance().buildUserId(thirdInfo.mUid);
            id.sCredit = thirdInfo.mCredit;

            UserBase userBase = new UserBase();
            if (loginInfo != null) {
                userBase.sNickname = loginInfo.userId;
                // The icon is kept only when the token is a valid URL; otherwise sIcon is set to
                // null.
                if(UrlStringUtils.isValidUrl(loginInfo.token)) {
                    userBase.sIcon = loginInfo.token;
                }
                else {
                    userBase.sIcon = null;
                }
            }

            UserProfile userProfile = new UserProfile();
            userProfile.tBase = userBase;

            SetUserInfoRequest infoRequest = new SetUserInfoRequest(id, userProfile, EModUserInfo.E_USER_NEW_REGISTER.value());

            sendRequest(new ProtoCallback() {
                @Override
                public void onResponse(WupResponse wupResponse) {


                    int resultCode = wupResponse.getResultCode(SetUserInfoRequest.class);

                    // Unlike the QQ path, WeChat has no -1 case: any nonzero code fails, and the
                    // toast is shown before the hook rather than after it.
                    if (resultCode == 0) {
                        loginByUid(thirdInfo.mUid, ThirdLoginType.WEIXIN);
                    } else {
                        ToastHelper.showError(AppContextUtils.getApplication().getString(R.string.str_user_register_fail_tag_6, resultCode));
                        onRegisterFailed(ThirdLoginType.WEIXIN, resultCode);
                    }

                }
            }, infoRequest);
        } catch (Exception e) {
            onRegisterFailed(ThirdLoginType.WEIXIN, -10001);
            ToastHelper.showError(AppContextUtils.getApplication().getString(R.string.str_user_register_fail_tag_3));
        }
    }

    public void sendRequest(final ProtoCallback callback, WupTask... tasks) {
        // Tagging with hashCode() groups all of this helper's requests under one tag, and ONLY_NET
        // skips any cached result.
        WupMaster.newTaggedRequest(hashCode(), tasks).execute(CachePolicy.ONLY_NET, new ProtoCallback() {
            @Override
            public void onResponse(WupResponse wupResponse) {
                // Responses arriving after the activity starts finishing are dropped silently, so
                // no hook, including onLoginFinished, runs for them.
                if (callback != null && !activity.isFinishing()) {
                    callback.onResponse(wupResponse);
                }
            }
        });

    }


    /**
     * Default hooks do nothing; subclasses override the ones they need, and each runs only from
     * callbacks that passed the isFinishing check.
     */
    protected void onLoginSuccess(LoginUDBClient.Companion.ThirdLoginType type, UserProfile profile) {

    }

    protected void onLoginFailed(LoginUDBClient.Companion.ThirdLoginType type, int code) {

    }

    public void onLoginFinished(LoginUDBClient.Companion.ThirdLoginType type) {

    }

    protected void onRegisterFailed(LoginUDBClient.Companion.ThirdLoginType type, int code) {

    }
}
