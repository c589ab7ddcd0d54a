/*
 * Registered as the ILoginService implementation through ServiceRegister. Only isLogin and getUid
 * return real data, both read from UserModel. The three token and account getters return null, and
 * every other method has an empty body, so callers must handle null and expect no effect from
 * those calls.
 */
package com.ixvera.ailove.account.login;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.vi.baseapi.service.login.ILoginService;
import com.vi.baseapi.user.Account;
import com.ixvera.ailove.model.UserModel;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = ILoginService.class)
public class LoginServiceImpl implements ILoginService {

    @Override
    public boolean isLogin() {
        return UserModel.isLogined();
    }

    @Override
    public void logout(Context context) {

    }

    @Override
    public long getUid() {
        return UserModel.getUserUid();
    }

    @Override
    public String getWebToken() {
        // Always null here, so callers that need a web token must check for null.
        return null;
    }

    @Override
    public void showLoginDialog(FragmentActivity activity, int reason) {

    }

    @Override
    public void doLoginFail(FragmentActivity activity, String msg, int code) {

    }

    @Override
    public void updateCurAccountInfo(String key, String value) {

    }

    @Override
    public Account getCurrentAccount() {
        // No Account object is ever built, so getCurrentAccount returns null for logged-in users
        // as well.
        return null;
    }

    @Override
    public void toLoginByMobile(Activity aty) {

    }

    @Override
    public String getYYProtocolToken() {
        return null;
    }

}
