/*
 * Holds the account data returned by a login; BindActivityLauncher receives it from creditLogin
 * and passes it on to the password-login callback. mUid, mTS and mIsNewUser start at 0 or false,
 * and mUrl, mCredit and regRegion start at "". The later strings and mExtMap start null.
 */
package com.ixvera.platform.loginlite;

import java.util.Map;

public class YYInfo {
    public long mUid = 0;
    public boolean mIsNewUser = false;
    public String mUrl = "";
    public long mTS = 0;
    public String mCredit = "";
    public String regRegion = "";

    /*
    nickname：用户昵称
    vipType: vip类型
    mVipStartTime: vip有效期开始时间
    mVipEndTime: vip有效期结束时间
     */
    public String mNickname;
    public String mPhone;
    public String accesstoken;
    public int mLoginTypes;
    public String mAvatar;
    public int vipType;
    public String mVipStartTime;
    public String mVipEndTime;

    /**
     * mExtMap is null until set, so toString then prints mExtMap=null.
     */
    public Map<String, String> mExtMap;

    /**
     * toString includes every field except accesstoken.
     */
    @Override
    public String toString() {
        return "YYInfo{" +
                "mUid=" + mUid +
                ", mIsNewUser=" + mIsNewUser +
                ", mUrl='" + mUrl + '\'' +
                ", mTS=" + mTS +
                ", mCredit='" + mCredit + '\'' +
                ", mExtMap=" + mExtMap +
                ", regRegion='" + regRegion + '\'' +
                ", mNickname='" + mNickname + '\'' +
                ", mPhone='" + mPhone + '\'' +
                ", mLoginTypes='" + mLoginTypes + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", vipType='" + vipType + '\'' +
                ", mVipStartTime='" + mVipStartTime + '\'' +
                ", mVipEndTime='" + mVipEndTime + '\'' +
                '}';
    }
}
