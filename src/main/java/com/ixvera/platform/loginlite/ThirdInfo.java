/*
 * Carries the result of a third-party login to the caller's IThirdLoginCallback.
 * BindActivityLauncher fills only mUid, mChannel, mCredit, mIsNewUser and mThirdInfo. Other fields
 * keep their defaults, such as mTS 0 and mExt "", and strings without an initializer stay null.
 */
package com.ixvera.platform.loginlite;

public class ThirdInfo {
    public long mUid;
    public boolean mIsNewUser;
    public String mChannel;
    public String mThirdInfo;
    public long mTS = 0;
    public String mCredit;
    public String mBizParam;
    public String mNickname;
    public String mAvatar;
    /**
     * mExt starts as "" rather than null, so toString shows mExt='' for an unset value.
     */
    public String mExt = "";
    public String vipStartTime;
    public String vipEndTime;
    public int vipType;
    public int mLoginTypes;
    public String mPhone;
    public boolean mForceBindPhone;

    /**
     * mLoginTypes and vipType are ints but are printed in quotes like the strings.
     */
    @Override
    public String toString() {
        return "ThirdInfo{" +
                "mUid=" + mUid +
                ", mIsNewUser=" + mIsNewUser +
                ", mChannel='" + mChannel + '\'' +
                ", mThirdInfo='" + mThirdInfo + '\'' +
                ", mTS=" + mTS +
                ", mCredit='" + mCredit + '\'' +
                ", mBizParam='" + mBizParam + '\'' +
                ", mExt='" + mExt + '\'' +
                ", mNickname='" + mNickname + '\'' +
                ", mPhone='" + mPhone + '\'' +
                ", mLoginTypes='" + mLoginTypes + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", vipType='" + vipType + '\'' +
                ", vipStartTime='" + vipStartTime + '\'' +
                ", vipEndTime='" + vipEndTime + '\'' +
                '}';
    }
}
