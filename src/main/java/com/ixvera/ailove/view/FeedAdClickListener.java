/*
 * Records two statistics events each time the ad creative is clicked, using adTag, adPosition and
 * isDownloadAd, which the creator sets before registering it. The show and plain click callbacks
 * do nothing.
 */
package com.ixvera.ailove.view;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ixvera.ailove.statistics.UserStatHelper;
import com.ixvera.ailove.utils.AdSelector;

class FeedAdClickListener implements TTNativeAd.AdInteractionListener {
    int adPosition;
    boolean isDownloadAd;
    String adTag;

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        UserStatHelper.onEvent("MainListAdsClick", adTag, "JRTT", AdSelector.getExternIdOrBackup(4, isDownloadAd));
        UserStatHelper.onEvent("FeedAdsClick", adTag, String.valueOf(adPosition));
    }
    @Override
    public void onAdShow(TTNativeAd ad) {
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
    }
}
