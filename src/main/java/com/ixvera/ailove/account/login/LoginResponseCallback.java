/*
 * Handles the LoginExRequest reply. With a non-negative result code and a LoginRsp present, state
 * 0 saves the profile as a WeChat login and posts it, while states 1 and 2 clear the cached login.
 * A negative code or a missing body also clears the cache.
 */
package com.ixvera.ailove.account.login;

import com.duowan.bi.wup.ZB.LoginRsp;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.proto.wup.LoginExRequest;

import org.greenrobot.eventbus.EventBus;

import event2.UserProfileEvent;

class LoginResponseCallback implements ProtoCallback {

    @Override
    public void onResponse(WupResponse response) {
        int result = response.getResultCode(LoginExRequest.class);
        LoginRsp rsp = response.getResult(LoginExRequest.class);
        if (result > -1 && null != rsp) {
            int state = rsp.iState;
            // Any other state value falls through the switch without clearing the cache or posting
            // an event.
            switch (state) {
                case 0:
                    UserModel.saveUserProfileWithType(rsp.tProfile, UserModel.LoginType.WX);
                    EventBus.getDefault().post(new UserProfileEvent(rsp.tProfile));
                    break;
                case 1:
                case 2:
                    UserModel.clearLoginCache();
                    LogUtil.debug("账号过期");
                    break;
            }
        } else {
            LogUtil.debug("登录接口失败");
            UserModel.clearLoginCache();
        }
    }
}
