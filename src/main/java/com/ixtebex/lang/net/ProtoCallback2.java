package com.ixtebex.lang.net;

/**
 * 协议链请求的回调接口
 */
public interface ProtoCallback2
{
    /**
     * 协议返回
     * @param response 返回的数据实体
     */
    void onResponse(ProtoResponse response);
}
