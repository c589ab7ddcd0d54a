package com.vi.basesdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import event.NetworkChangeEvent;
import tv.athena.core.sly.Sly;

@RunWith(RobolectricTestRunner.class)
public class NetWorkLevelCacheTest {

    private static void post(int state, int type) {
        NetworkChangeEvent event = new NetworkChangeEvent();
        event.networkState = state;
        event.networkType = type;
        Sly.api.post(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachNetworkKeepsItsOwnSpeedAndLostNetworkCountsAsMobile() {
        NetWorkLevelCache cache = NetWorkLevelCache.INSTANCE;
        post(0, ConnectivityManager.TYPE_MOBILE);
        cache.updateVideoSpeedCache(500L);
        assertEquals(500L, cache.getVideoSpeedCache());

        post(0, ConnectivityManager.TYPE_WIFI);
        assertEquals(0L, cache.getVideoSpeedCache());
        cache.updateVideoSpeedCache(9000L);

        post(-1, ConnectivityManager.TYPE_WIFI);
        assertEquals(500L, cache.getVideoSpeedCache());

        post(0, ConnectivityManager.TYPE_WIFI);
        assertEquals(9000L, cache.getVideoSpeedCache());
    }
}
