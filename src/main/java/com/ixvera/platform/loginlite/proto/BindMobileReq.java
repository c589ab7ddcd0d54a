package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

/**
 * Bind-mobile request body. Every field starts as an empty string rather than null, so a getter
 * returns "" until its setter is called.
 */
public final class BindMobileReq extends ProtocolReq {


    /**
     * <pre>
     * 预取号返回
     * </pre>
     */
    private String prcontext = "";
    /**
     * <pre>
     * 登录凭证
     * </pre>
     */
    private String sessiondata = "";
    /**
     * <pre>
     * 动态信息
     * </pre>
     */
    private String dynCode = "";
    /**
     * <pre>
     * 登录手机号
     * </pre>
     */
    private String user = "";
    /**
     * <pre>
     * 绑定的手机号
     * </pre>
     */
    private String mobile = "";
    /**
     * <pre>
     * 手机验证码
     * </pre>
     */
    private String smscode = "";
    /**
     * <pre>
     * 一次性令牌
     * </pre>
     */
    private String otp = "";
    /**
     * <pre>
     * 外带参数
     * </pre>
     */
    private String ext = "";

    /**
     * Returns the value from the number pre-fetch step, per the field note. It stays empty until
     * setPrcontext is called.
     */
    public String getPrcontext() {
        return prcontext;
    }

    /**
     * Stores the value as given, and the setters below do the same. Passing null replaces the
     * empty default with null.
     */
    public void setPrcontext(final String value) {
        prcontext = value;
    }

    /**
     * <pre>
     * 登录凭证
     * </pre>
     *
     * @return The sessiondata.
     */
    public String getSessiondata() {
        return sessiondata;
    }

    /**
     * <pre>
     * 登录凭证
     * </pre>
     *
     * @param value The sessiondata to set.
     */
    public void setSessiondata(final String value) {
        sessiondata = value;
    }

    /**
     * <pre>
     * 动态信息
     * </pre>
     *
     * @return The dynCode.
     */
    public String getDynCode() {
        return dynCode;
    }

    /**
     * <pre>
     * 动态信息
     * </pre>
     *
     * @param value The dynCode to set.
     */
    public void setDynCode(final String value) {
        dynCode = value;
    }

    /**
     * <pre>
     * 登录手机号
     * </pre>
     *
     * @return The user.
     */
    public String getUser() {
        return user;
    }

    /**
     * <pre>
     * 登录手机号
     * </pre>
     *
     * @param value The user to set.
     */
    public void setUser(final String value) {
        user = value;
    }

    /**
     * <pre>
     * 绑定的手机号
     * </pre>
     *
     * @return The mobile.
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * <pre>
     * 绑定的手机号
     * </pre>
     *
     * @param value The mobile to set.
     */
    public void setMobile(final String value) {
        mobile = value;
    }

    /**
     * <pre>
     * 手机验证码
     * </pre>
     *
     * @return The smscode.
     */
    public String getSmscode() {
        return smscode;
    }

    /**
     * <pre>
     * 手机验证码
     * </pre>
     *
     * @param value The smscode to set.
     */
    public void setSmscode(final String value) {
        smscode = value;
    }

    /**
     * <pre>
     * 一次性令牌
     * </pre>
     *
     * @return The otp.
     */
    public String getOtp() {
        return otp;
    }

    /**
     * <pre>
     * 一次性令牌
     * </pre>
     *
     * @param value The otp to set.
     */
    public void setOtp(final String value) {
        otp = value;
    }

    /**
     * <pre>
     * 外带参数
     * </pre>
     *
     * @return The ext.
     */
    public String getExt() {
        return ext;
    }

    /**
     * <pre>
     * 外带参数
     * </pre>
     *
     * @param value The ext to set.
     */
    public void setExt(final String value) {
        ext = value;
    }

}
