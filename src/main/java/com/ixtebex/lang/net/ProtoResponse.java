/*
 * Result of one load: code starts at SUCCESS until a loader overwrites it, message comes from the
 * envelope's msg, and from tells cache results from network results.
 */
package com.ixtebex.lang.net;

import com.vi.network.util.DataFrom;

/**
 * 协议请求的返回数据实体<br/>
 */
public class ProtoResponse
{
    /**
     * 协议请求后的错误码 <br/>
     *     默认为 {@link ProtoErrorCode#SUCCESS}
     */
    public int code = ProtoErrorCode.SUCCESS;

    /**
     * 协议请求的信息
     */
    public String message;

    /**
     * 协议原本的请求数据
     */
    private Proto request;

    /**
     * 该比数据来自
     */
    public DataFrom from;

    public ProtoResponse(Proto request, DataFrom from)
    {
        this.request = request;
        this.from = from;
    }
}
