/*
 * Re-checks an already logged-in session with the UDB client and refreshes the cached user
 * profile. When UserModel reports a login, it asks LoginUDBClient to auto-login. A success that
 * carries a UserProfile is saved under the given login type and broadcast as a UserProfileEvent on
 * the default EventBus. Any other outcome clears the login cache and reports an error. Tracking
 * events go out only while EventReportRequest.sent is true.
 */
package com.ixvera.ailove.account.login;

import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.ErrorReporter;
import com.ixvera.ailove.account.loginudb.LoginUDBClient;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.proto.wup.EventReportRequest;

import org.greenrobot.eventbus.EventBus;

import event2.UserProfileEvent;

/**
 * 自动登录工具类
 * 用于跟udb进行自动登录操作
 */
public class AutoLoginHelper {

    /**
     * 调用该接口进行自动登录
     */
    public void autoLogin(Object obj, final UserModel.LoginType loginType) {

        if (EventReportRequest.sent) {
            EventReportRequest.sendEvent("TagProLoginEx", "ProLogin-2 : isLogin: " + UserModel.isLogined());
        }

        // With no current login nothing happens at all: no request, no cache change and no event.
        if (UserModel.isLogined()) {
            if (EventReportRequest.sent) {
                EventReportRequest.sendEvent("TagProLoginEx", "ProLogin-3 : LoginType: " + loginType.value());
            }
            LoginUDBClient.Companion.getInstance().autoLogin(new TaskExecutor.Callback2<LoginUDBClient.Companion.LoginResult, Boolean>() {
                @Override
                public void onCallback(LoginUDBClient.Companion.LoginResult result, Boolean bIsShow) {
                    // Both checks must pass, so code 0 with bIsShow false still takes the failure
                    // branch and clears the login cache.
                    if (result.getCode() == 0 && bIsShow) {
                        if (EventReportRequest.sent) {
                            EventReportRequest.sendEvent("TagProLoginEx", "ProLogin-4 :result.code: " + result.getCode());
                        }

                        //缓存userProfile
                        Object object = result.getData();
                        if (object != null) {
                            // A successful result whose data is null or not a UserProfile saves
                            // nothing and posts no event, so subscribers such as LoginActivity are
                            // not told.
                            if (object instanceof UserProfile) {
                                UserProfile userProfile = (UserProfile) object;
                                UserModel.saveUserProfileWithType(userProfile, loginType);
                                EventBus.getDefault().post(new UserProfileEvent(userProfile));
                            }
                        }
                    } else {
                        if (EventReportRequest.sent) {
                            EventReportRequest.sendEvent("TagProLoginEx", "ProLogin-5 :自动登录接口失败，LoginType =  " + loginType.value() + ", code = " + result.getCode());
                        }

                        // The cache is cleared before the report, so after this branch
                        // UserModel.isLogined() no longer gates a later autoLogin call through.
                        UserModel.clearLoginCache();
                        ErrorReporter.report(loginType.value() + "自动登录接口失败，LoginType =  " + loginType.value() + ", code = " + result.getCode());
                    }

                }
            });
        }
    }
}
