/*
 * Loads one batch through its loader as the policy selects and passes each result to the callback.
 */
package com.vi.network.wup;

import com.vi.network.util.CachePolicy;

class CachePolicyRunnable implements Runnable {

    CachePolicy policy;

    @Override
    public void run() {
        if (policy == CachePolicy.ONLY_CACHE) {
            loader.deliver(callback, loader.loadFromCache());
        } else if (policy == CachePolicy.ONLY_NET) {
            loader.deliver(callback, loader.loadFromNet());
        } else {
            // Any other policy delivers twice, first the cached result, then the network result.
            loader.deliver(callback, loader.loadFromCache());
            loader.deliver(callback, loader.loadFromNet());
        }
    }

    ProtoCallback callback;
    WupLoader loader;

}
