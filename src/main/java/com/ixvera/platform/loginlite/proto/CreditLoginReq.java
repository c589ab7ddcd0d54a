package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

/**
 * Credit-login request. Unlike BindMobileReq, no field has a default, so every getter returns null
 * until its setter is called.
 */
public final class CreditLoginReq extends ProtocolReq {


    private String context;

    /**
     * <pre>
     * 客户端透传参数
     * </pre>
     *
     * @return The context.
     */
    public String getContext() {
        return context;
    }

    /**
     * Stores the value as given, and null is kept as null. The other setters in this class behave
     * the same.
     */
    public void setContext(final String value) {
        context = value;
    }

    /**
     * <pre>
     * 登录凭证
     * </pre>
     */
    private String sessiondata;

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
     * 用户登录动态信息
     * </pre>
     */
    private String dynCode;

    public String getDynCode() {
        return dynCode;
    }

    /**
     * <pre>
     * 用户登录动态信息
     * </pre>
     *
     * @param value The dynCode to set.
     */
    public void setDynCode(final String value) {
        dynCode = value;
    }

    /**
     * <pre>
     * 用户登录名
     * </pre>
     */
    private String user;

    public String getUser() {
        return user;
    }

    /**
     * <pre>
     * 用户登录名
     * </pre>
     *
     * @param value The user to set.
     */
    public void setUser(final String value) {
        user = value;
    }

    /**
     * <pre>
     * 外带数据
     * </pre>
     */
    private String extstr;

    public String getExtstr() {
        return extstr;
    }

    /**
     * <pre>
     * 外带数据
     * </pre>
     *
     * @param value The extstr to set.
     */
    public void setExtstr(final String value) {
        extstr = value;
    }

    /**
     * <pre>
     * credit串
     * </pre>
     */
    private String credit;

    /**
     * Returns the credit string, or null if setCredit was never called.
     */
    public String getCredit() {
        return credit;
    }

    /**
     * <pre>
     * credit串
     * </pre>
     *
     * @param value The credit to set.
     */
    public void setCredit(final String value) {
        credit = value;
    }

}
