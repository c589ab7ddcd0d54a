/*
 * Chooses where one ProtoCall gets its data: ONLY_CACHE and ONLY_NET load once, while any other
 * policy, null included, loads the cache and then the network, so the callback can fire twice.
 */
package com.ixtebex.lang.net;

import com.vi.network.util.CachePolicy;

/**
 * 协议返回的任务类 用于执行从缓存中获取数据还是从网络中获取数据<br/>
 *
 */
class ProtoCallTask implements Runnable
{
    ProtoCall protoCall;
    ProtoCallback2 callback;
    CachePolicy policy;

    @Override
    public void run()
    {
        if(policy == CachePolicy.ONLY_CACHE) {
            protoCall.deliver(callback, protoCall.loadCache());
        } else if(policy == CachePolicy.ONLY_NET) {
            protoCall.deliver(callback, protoCall.loadNet());
        } else {    //Default
            protoCall.deliver(callback, protoCall.loadCache());
            protoCall.deliver(callback, protoCall.loadNet());
        }
    }
}
