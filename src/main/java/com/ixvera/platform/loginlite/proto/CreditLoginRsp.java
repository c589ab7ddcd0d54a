package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolRsp;

/**
 * Credit-login response with a ProtoUserData payload. Its fields default to null, and
 * getSessiondata is the only getter this class declares.
 */
public final class CreditLoginRsp extends ProtocolRsp<ProtoUserData> {

    /**
     * <pre>
     * 客户端透传参数
     * </pre>
     */
    private String context;

    /**
     * <pre>
     * 返回码描述
     * </pre>
     */
    private String description;

    /**
     * <pre>
     * nextVer的下拉信息，用于nextVer类业务，如二次验证
     * </pre>
     */
    private String dynVer;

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
     * 外带数据
     * </pre>
     */
    private String extstr;

    private String url;
}
