package com.vi.network.util;

/**
 * @Class: DataFrom
 */
public enum DataFrom {
    /**
     * Tells callbacks whether a result came from the network or the local cache.
     */
    Net,
    Cache;
}
