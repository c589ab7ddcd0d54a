// Stand-in for the Pangle/TouTiao ad SDK (com.bytedance.sdk.openadsdk): a loaded splash ad. No ad loads
// here, so the SDK never hands one out.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface CSJSplashAd {
    View getSplashView();

    void setSplashAdListener(SplashAdListener listener);

    interface SplashAdListener {
        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
