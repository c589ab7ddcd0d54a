/*
 * A process-wide singleton that looks up TTFeedAd objects by long id in a concurrent map and logs
 * each lookup with the ad's title.
 */
package com.belvoza.bi.ad.toutiao;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import logging.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class TouTiaoFeedAdManager {

    /**
     * Public constant -1, read through the instance because it is not static.
     */
    public final int invalidAdId = -1;
    private static volatile TouTiaoFeedAdManager instance = null;
    private ConcurrentHashMap<Long, TTFeedAd> feedAds;

    private TouTiaoFeedAdManager() {

    }

    /**
     * Double-checked locking: the volatile field makes the second null check, inside the lock, see
     * a fully constructed instance.
     */
    public static TouTiaoFeedAdManager getInstance() {
        if (instance == null) {
            synchronized (TouTiaoFeedAdManager.class) {
                if (instance == null) {
                    instance = new TouTiaoFeedAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the map has not been created or has no entry for adId; the map is read
     * once for the log line and again for the result.
     */
    public TTFeedAd getFeedAd(long adId) {
        if(feedAds != null) {
            TTFeedAd ttFeedAd = feedAds.get(adId);
            Logger.debug("TTCommunityFeedADManager", "getTTFeedAd adId:" + adId + ",FeedAD:" + (ttFeedAd !=
                    null ? ttFeedAd.getTitle() : null));
            return feedAds.get(adId);
        }
        return null;
    }
}
