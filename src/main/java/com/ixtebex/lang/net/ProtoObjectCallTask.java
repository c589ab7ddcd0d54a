/*
 * Same policy switch as ProtoCallTask, for a ProtoObjectCall; in the default branch, an exception
 * from loadCache leaves run before loadNet starts, so no network result arrives.
 */
package com.ixtebex.lang.net;

import com.vi.network.util.CachePolicy;

class ProtoObjectCallTask implements Runnable
{
    ProtoObjectCall protoCall;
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
