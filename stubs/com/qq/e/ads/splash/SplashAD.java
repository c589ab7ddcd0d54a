// Stand-in for the GDT ad SDK (com.qq.e), not served by any registry: the splash ad. There is no ad
// service here, so a fetch answers through the listener's onNoAD, as the SDK does when it gets no ad.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {
    /** The SDK's error code for a request that got no ad. */
    public static final int NO_AD = 5004;

    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void showFullScreenAd(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(NO_AD, "no ad")));
    }

    /** Extra info of the shown ad; none is ever shown here. */
    public Map<String, String> getExtraInfo() {
        return null;
    }
}
