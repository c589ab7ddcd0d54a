package com.vi.network.util;

/**
 * @Class: CachePolicy
 * @Description: 网络请求类型
 */
public enum CachePolicy {

    /**
     * 仅获取缓存(没有网络的情况)
     */
    ONLY_CACHE,

    /**
     * 仅获取网络(没有缓存要求)
     */
    ONLY_NET,

    /**
     * 缓存和网络(都需要,先返回缓存，再在网络回来时再次返回)
     */
    CACHE_NET,

    /**
     * 缓存优先(获取到缓存，则不再去拿网络)
     * (缓存与网络配合使用,即当有缓存配置)
     */
    CACHE_PRIORITY;
}
