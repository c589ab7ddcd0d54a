/*
 * Describes the signed-in account: user id, display name, avatar URL, third-party token, login
 * type and auto-login flag. The id, name and avatar are served through IUserInfo. The two getters
 * turn a null or empty name or icon into "", so getNickName still returns "" after reset() sets
 * name to null.
 */
package com.vi.baseapi.user;

import android.text.TextUtils;

import com.vi.baseapi.service.user.IUserInfo;

import java.io.Serializable;

public class Account implements Serializable, IUserInfo {
    public static final String TAG = Account.class.getSimpleName();

    public long userId = 0;
    public String name = "";
    public String icon = "";

    @Override
    public String getAvatarUrl() {
        return TextUtils.isEmpty(icon) ? "" : icon;
    }

    @Override
    public String getNickName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String thirdPartyToken = "";

    public boolean autoLogin;

    /**
     * Holds one of the TYPE_* values below; 0 is TYPE_NONE, the default that reset() restores.
     */
    @LOGIN_TYPE
    public int type = 0;

    //最后一次成功刷新的时间
    public long lastRefreshCreditTime = 0;

    public void reset() {
        userId = 0;
        name = null;
        thirdPartyToken = null;
        type = 0;
        autoLogin = false;
        lastRefreshCreditTime = 0;
    }


    @Override
    public long getUid() {
        return userId;
    }

    public @interface LOGIN_TYPE {}

    public static final int TYPE_NONE = 0;
    public static final int TYPE_GOOGLE = 1;
    public static final int TYPE_FACEBOOK = 2;
    public static final int TYPE_PHONE = 3;
    public static final int TYPE_INS = 4;

}
