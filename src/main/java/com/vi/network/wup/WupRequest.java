/*
 * Base for one request in a batch. configure fills its WupConfig, and handleResult turns a cache
 * or network packet into a typed result. Cache and network results and return codes are kept
 * separately, so both can exist at once.
 */
package com.vi.network.wup;

import com.duowan.jce.wup.UniPacket;
import com.dralavo.commonutil.util.LogUtil;
import com.vi.network.util.DataFrom;

import netutil.NetworkUtil2;

/**
 * 封装了一个Wup请求参数的对象
 * 用于将单个请求的参数配置映射到jce上的封装,
 * 以及wup数据的解析,并对外提供数据接口
 */
public abstract class WupRequest<T> {

    WupConfig config = new WupConfig();
    private T cacheResult;
    private T netResult;
    /**
     * -1000000 means no code is known yet. handleResult also uses it when the packet is null or
     * holds no code.
     */
    private int cacheRetCode = -1000000;
    private int netRetCode = -1000000;
    private int requestId;

    /**
     * Any parse failure gives null, except in debug builds, where it throws a RuntimeException.
     */
    final T safeParse(DataFrom from, Integer retCode, UniPacket resp) {
        try {
            return parse(from, retCode, resp);
        } catch (Throwable t) {
            LogUtil.d("Wup", "处理响应wup包异常" + config.funcName);
            if (NetworkUtil2.isDebug()) {
                throw new RuntimeException();
            }
            return null;
        }
    }

    /**
     * 将DataFrom 分别标记的数据,保存到不同的变量中
     *
     * @param from
     * @param resp
     */
    final void handleResult(DataFrom from, UniPacket resp) {
        Integer retCode;//服务器返回错误码
        try {
            // Reads the code stored under the empty name, with 0 as the type sample. A null packet
            // throws here and falls back to -1000000.
            Integer val = resp.getByClass("", 0);
            retCode = val == null ? -1000000 : val;
        } catch (Exception e) {
            retCode = -1000000;
        }

        //安全地将UniPacket 转化为jce数据对象
        T t = safeParse(from, retCode, resp);

        if (from == DataFrom.Cache) {
            cacheResult = t;
            cacheRetCode = retCode;
        } else {
            netResult = t;
            netRetCode = retCode;
        }

    }

    protected abstract T parse(DataFrom from, int retCode, UniPacket response);

    public abstract void configure(WupConfig config);

    final int getRequestId() {
        return requestId;
    }

    final void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Returns -1000000 until handleResult has run for that source.
     */
    int getRetCode(DataFrom from) {
        return from == DataFrom.Cache ? cacheRetCode : netRetCode;
    }
}
