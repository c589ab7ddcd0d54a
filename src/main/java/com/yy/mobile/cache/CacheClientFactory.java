package com.yy.mobile.cache;

/**
 * Keeps the key of the signed-in user's private cache; none while signed out.
 */
public class CacheClientFactory {

    private static volatile String sPrivateKey;

    public static void registerPrivate(String key) {
        sPrivateKey = key;
    }

    public static void removePrivate() {
        sPrivateKey = null;
    }
}
