package com.ixtebex.lang.net;

import com.ixtebex.lang.net.Address.AddressType;
import com.ixvera.ailove.net.RequestMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * Wup协议的请求体
 */
public class ProtoRequest
{
    /**
     * 协议请求的地址 Path
     */
    public String protoName;

    /**
     * 请求的方法，默认为 GET 请求
     */
    public RequestMethod method = RequestMethod.GET;

    /**
     * 请求地址的类型<br/>
     * 要求  {@link AddressType }
     */
    public AddressType addressType = AddressType.NORMAL;

    /**
     * 当前接口的缓存key
     */
    public String cacheKey;

    /**
     * 当前协议的本地保存时间 <br/>
     *     缺省为:0
     */
    public int cacheExpire = 0;

    /**
     * 当前协议返回的结果 是否为Json格式的数据
     */
    public boolean json = true;

    /**
     * 请求参数
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    Map<String, Object> getParams() {
        return params;
    }
}
