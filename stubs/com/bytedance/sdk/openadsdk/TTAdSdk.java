// Stand-in for the Pangle/TouTiao ad SDK (com.bytedance.sdk.openadsdk): set-up and the ad manager,
// whose loaders find no ad and say so through the listener's onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static TTAdConfig config;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(4000, "TTAdSdk.init has not run");
        } else {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return NATIVE;
        }
    };

    private static void noAd(final TTAdNative.ErrorListener listener) {
        // The real SDK answers on the main thread once its request is over.
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(TTAdNative.NO_AD, "no ad"));
    }

    private static final TTAdNative NATIVE = new TTAdNative() {
        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            noAd(listener);
        }

        @Override
        public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            noAd(listener);
        }

        @Override
        public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
            noAd(listener);
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            noAd(listener);
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            noAd(listener);
        }

        @Override
        public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSplashLoadFail(new CSJAdError(NO_AD, "no ad")));
        }
    };
}
