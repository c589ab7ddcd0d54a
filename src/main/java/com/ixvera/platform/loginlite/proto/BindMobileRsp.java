package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolRsp;

/**
 * Bind-mobile response. It carries dynVer for a further verification step next to the session
 * data, and all fields default to empty strings.
 */
public final class BindMobileRsp extends ProtocolRsp {

    /**
     * <pre>
     * 客户端透传参数
     * </pre>
     */
    private String context = "";

    /**
     * <pre>
     * 返回码描述
     * </pre>
     */
    private String description = "";

    /**
     * <pre>
     * nextVer的下拉信息，用于nextVer类业务，如二次验证
     * </pre>
     */
    private String dynVer = "";

    /**
     * <pre>
     * 登录凭证
     * </pre>
     */
    private String sessiondata = "";

    /**
     * <pre>
     * 外带参数
     * </pre>
     */
    private String ext = "";

}
