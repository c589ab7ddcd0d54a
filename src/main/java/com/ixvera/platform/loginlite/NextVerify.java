/*
 * Holds the next verification step's dynamic code, empty until assigned.
 */
package com.ixvera.platform.loginlite;

public class NextVerify {
    // 下一步验证码
    public String mDynVer;

    public NextVerify() {
        mDynVer = "";
    }
}
