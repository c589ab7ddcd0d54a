/*
 * User profile held in public fields, with no behaviour beyond a toString.
 */
package com.ixvera.platform.loginlite.protoj;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ProUserInfo implements Serializable {
    /**
     * 用户id
     */
    public long uid;
    /**
     * 用户昵称
     */
    public String nickname;
    /**
     * 头像
     */
    public String avatar;
    /**
     * 登录方式
     */
    public int loginTypes;

    public String phone;

    public boolean isNewUser;

    public int vipType;

    public String vipStartTime;

    public String vipEndTime;

    /**
     * Lists every field except avatar as name:value pairs separated by commas, for example
     * uid:42,nickname:null,loginTypes:0 and so on.
     */
    @NonNull
    @Override
    public String toString() {
        return "uid:" + uid +
                ",nickname:" + nickname +
                ",loginTypes:" + loginTypes +
                ",phone:" + phone +
                ",isNewUser:" + isNewUser +
                ",vipType:" + vipType +
                ",vipStartTime:" + vipStartTime +
                ",vipEndTime:" + vipEndTime;
    }
}
