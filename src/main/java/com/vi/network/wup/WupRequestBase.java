/*
 * Base for wup requests. buildBatch registers each request with a new ResponseInfo and runs
 * configure on its config. cacheResult is an empty hook that CacheWupRequest overrides to store
 * packets.
 */
package com.vi.network.wup;

import android.text.TextUtils;

import com.duowan.jce.wup.UniPacket;

import netutil.NetworkUtil2;

/**
 * wup协议请求，包括http的协议请求
 *
 * @param <T>
 */
public abstract class WupRequestBase<T> {

    /**
     * 构建信息
     */
    public static ResponseInfo buildBatch(WupRequest<?>... request) throws Exception {
        ResponseInfo responseInfo = new ResponseInfo();

        for (WupRequest<?> req : request) {

            // 绑定请求
            responseInfo.register(req);

            //配置请求参数
            req.configure(req.config);

            //当启用调试时，协议请求配置错误时抛出异常
            if (NetworkUtil2.isDebug() && (TextUtils.isEmpty(req.config.servantName) || TextUtils.isEmpty(req.config.funcName))) {
                throw new IllegalArgumentException("协议配置异常,方法名或函数名不能为空" + req.getClass().getSimpleName());
            }
        }
        return responseInfo;
    }


    /**
     * 将返回的结果保持到本地
     */
    public void cacheResult(WupConfig config, int code, UniPacket packet) {

    }

}
