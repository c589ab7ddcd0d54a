/*
 * Runs a rewarded-video or full-screen-video ad load through the TouTiao SDK and unlocks a
 * material item once the user gets through the ad. A public load call checks AdSelector's block
 * flag, builds an AdSlot and starts the SDK load, and the shared loading flag drops any second
 * load until the first reports back. A load listener stores the loaded ad in AdSelector's static
 * fields, sets the other slot's block flag, and shows the ad at once when the caller asked for
 * that. The ad's interaction listener reports statistics events and clears block flags. On a
 * qualifying end it either marks the item unlocked locally or sends a watch-ad log request and
 * updates the pay cache from the server's answer.
 */
package com.ixvera.ailove.tool;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.vi.network.util.CachePolicy;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.PrefUtil;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.pay.PayCountCache;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.LogWatchAdProto;
import com.ixvera.ailove.statistics.UserStatHelper;
import com.ixvera.ailove.utils.AdSelector;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.view.ToastHelper;
import com.belvoza.bi.ad.toutiao.TouTiaoAdInitializer;
import com.belvoza.hiidostatis.defs.obj.Property;

import org.greenrobot.eventbus.EventBus;

import event2.MaterialChangedEvent;
import event2.SubmitTextEvent;

/**
 * Only one instance exists, through getInstance2, so the loading flag and the request tag from
 * sendRequest are shared by every caller.
 */
public class TTADLockHelper {

    /**
     * Set just before an SDK load starts and cleared in that load's onError or load callback. It
     * is one flag for both ad kinds, so a pending reward load also stops a full-screen load, and
     * the reverse.
     */
    private boolean loading;

    /**********************************/
    /***         单例相关           ***/
    /**********************************/
    private TTADLockHelper() {
    }

    /**
     * Enum holder for the single instance: the JVM builds INSTANCE when the enum is first used, so
     * the helper is created lazily on the first getInstance2 call and only once, even across
     * threads.
     */
    private enum Singleton{
        INSTANCE;
        private final TTADLockHelper instance;
        Singleton(){
            instance = new TTADLockHelper();
        }
        public TTADLockHelper getInstance(){
            return instance;
        }
    }

    /**
     * Entry point for callers; the private constructor leaves no other way to obtain a helper.
     */
    public static TTADLockHelper getInstance2() {
        return Singleton.INSTANCE.getInstance();
    }

    /**********************************/
    /***         private            ***/
    /**********************************/

    private void requestUnlock(Activity activity, final MaterialItem item, String logAdContext) {
        // Needs both the item and a log context; with either null nothing is sent and no loading
        // dialog appears.
        if (item == null || logAdContext == null) return;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingMessage("解锁中...");
        }
        // The callback closes the loading dialog shown above, whatever the result, before it acts
        // on the response code.
        sendRequest(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoading();
                }
                // Any code of 1 or more counts as success: the pay cache gets a count of 1 for
                // this item and user, and a MaterialChangedEvent lets listeners refresh. A code of
                // 0 or below only shows the failure toast, and the cache stays unchanged.
                if (response.code >= 1) {
                    PayCountCache.getInstance().putCount(item.bi_id, UserModel.getUserUid(), 1);
                    EventBus.getDefault().post(new MaterialChangedEvent(item.bi_id, UserModel.getUserUid()));
                    ToastHelper.showSuccess("解锁成功");
                    EventReporter.reportEventWithContentDefault("PayWithADUnlockSuccess", item.bi_name);
                } else {
                    ToastHelper.showError("解锁失败");
                }
                // After either outcome, one AdSelector block is cleared by item type: type 41
                // clears the reward block, type 40 clears the full-screen block. Other types leave
                // both as they are.
                if (AdSelector.isType41(item)) {
                    AdSelector.resetRewardBlock();
                } else if (AdSelector.isType40(item)) {
                    AdSelector.resetFullScreenBlock();
                }
            }
        }, new LogWatchAdProto(item.bi_id, logAdContext));
    }

    /**
     * Shows the full-screen ad stored in AdSelector, then clears the field, so the same ad object
     * is shown at most once. Later calls do nothing until a new load stores another ad.
     */
    private void showFullScreenAd(Activity activity) {
        if (AdSelector.interstitialAd != null && activity != null) {
            AdSelector.interstitialAd.showFullScreenVideoAd(activity);
            AdSelector.interstitialAd = null;
        }
    }

    /**
     * Same show-once rule for the stored rewarded ad: after showing, the static field is null, so
     * a second call (for example from the cached callback after the load callback already showed
     * it) does nothing.
     */
    private void showRewardAd(Activity activity) {
        if (AdSelector.rewardVideoAd != null && activity != null) {
            AdSelector.rewardVideoAd.showRewardVideoAd(activity);
            AdSelector.rewardVideoAd = null;
        }
    }

    /**********************************/
    /***         public            ***/
    /**********************************/
    public void loadFullScreenAd(final Activity activity, boolean keepLoading, final MaterialItem item) {
        // While AdSelector reports the full-screen slot blocked, no new load starts; the method
        // only tries to show whatever full-screen ad is already stored.
        if (item == null || activity == null) return;
        if (AdSelector.isFullScreenBlocked()) {
            showFullScreenAd(activity);
            return;
        }
        // Drops the call while any load is pending. Nothing is queued, so the caller gets no
        // callback for the dropped request.
        if (loading) return;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
        TTAdNative adNative = TouTiaoAdInitializer.getAdManager().createAdNative(activity);
        // The code id comes from AdSelector.getRewardAdId(item), and the same id is sent in every
        // statistics event of this full-screen flow, so reports line up with the slot that was
        // requested.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdSelector.getRewardAdId(item))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
        // The flag is set only after every early return above, so a blocked or rejected call never
        // leaves it stuck on true.
        loading = true;
        // Start time of the load; onAdShow later reports the whole seconds from here to the ad
        // appearing.
        long time = System.currentTimeMillis();
        UserStatHelper.reportEventWithKeyValue("EditFullScreenAdsLoad", "JRTT", AdSelector.getRewardAdId(item));
        adNative.loadFullScreenVideoAd(adSlot, new FullScreenLoadListener(this,activity,keepLoading,item,time));
    }

    public void loadRewardAd(final Activity activity, boolean keepLoading, final MaterialItem item) {
        // Rewarded counterpart of loadFullScreenAd, with the same null, block and loading checks,
        // but with the screen size and user uid in the slot.
        if (item == null || activity == null) return;
        if (AdSelector.isRewardBlocked()) {
            showRewardAd(activity);
            return;
        }
        if (loading) return;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
        TTAdNative adNative = TouTiaoAdInitializer.getAdManager().createAdNative(activity);
        // The code id here comes from AdSelector.getFullScreenAdId(item), and each event in the
        // rewarded flow reports that same id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdSelector.getFullScreenAdId(item))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .setUserID(String.valueOf(UserModel.getUserUid()))
                .setOrientation(1)
                .build();
        // Set after the early returns, for the same reason as in the full-screen loader, and
        // cleared by RewardLoadListener.
        loading = true;
        long time = System.currentTimeMillis();
        UserStatHelper.reportEventWithKeyValue("EditRewardAdsLoad", "JRTT", AdSelector.getFullScreenAdId(item));
        adNative.loadRewardVideoAd(adSlot, new RewardLoadListener(this,activity,keepLoading,item,time));
    }

    /**
     * Local unlock with no server call: it stores the unlock time, posts a SubmitTextEvent,
     * reports the event and shows a toast. A null item does nothing.
     */
    public void markUnlocked(MaterialItem item) {
        if (item != null) {
            // The preference key joins the prefix and the item id, so an item with bi_id 57 is
            // stored under ad_unlock_time_57 with the current time in milliseconds. A later unlock
            // of the same item overwrites it.
            PrefUtil.putLong("ad_unlock_time_" + item.bi_id, System.currentTimeMillis());
            EventBus.getDefault().post(new SubmitTextEvent(item.bi_id));
            EventReporter.reportEventWithContentDefault("MaterialEditADUnlockSuccess", item.bi_name);
            ToastHelper.showCustom("解锁成功", R.drawable.material_edit_ad_lock_icon2, 1);
        }
    }

    /**********************************/
    /***         内部类              ***/
    /**********************************/
    class RewardLoadListener implements TTAdNative.RewardVideoAdListener{

        /**
         * State captured when the load starts; the interaction listener reads it later through its
         * loadListener field, after the load call has returned.
         */
        final TTADLockHelper helper;
        final Activity activity;
        /**
         * The caller's keepLoading argument: when true, a load error shows a toast and a loaded or
         * cached ad is shown at once.
         */
        final boolean showOnLoad;
        final MaterialItem item;
        final long startTime;

        RewardLoadListener(TTADLockHelper helper,Activity activity, boolean showOnLoad, MaterialItem item,long startTime) {
            this.helper =helper;
            this.activity = activity;
            this.showOnLoad = showOnLoad;
            this.item = item;
            this.startTime = startTime;
        }

        /**
         * Load failure: closes the dialog and clears the loading flag so a retry can run, and it
         * toasts only when the caller wanted the ad shown.
         */
        @Override
        public void onError(int code, String message) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissLoading();
            }
            loading = false;
            LogUtil.debug("rewardVideoAd code:" + code + ",message:" + message);
            if (showOnLoad) {
                ToastHelper.showError("解锁失败");
            }
            // Clears the full-screen block here, which is the block that a successful load in this
            // listener never sets.
            AdSelector.resetFullScreenBlock();
            UserStatHelper.reportEventWithKeyValue("EditRewardAdsError", "JRTT", AdSelector.getFullScreenAdId(item));
        }

        /**
         * A null ad only closes the dialog and clears the loading flag, and nothing is stored or
         * shown.
         */
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissLoading();
            }
            loading = false;
            if (ad != null) {
                LogUtil.debug("rewardVideoAd loaded");
                // Stores the rewarded ad and sets the full-screen block, so while it is pending
                // loadFullScreenAd only tries to show a stored ad and does not start a new load.
                AdSelector.setFullScreenBlocked(true);
                AdSelector.rewardVideoAd = ad;
                // The listener is attached before any show, so every later playback event reaches
                // the statistics and unlock code.
                ad.setRewardAdInteractionListener(new RewardInteractionListener(this));
                if (showOnLoad) {
                    TTADLockHelper.forwardRewardShow(helper,activity);
                }
            }
        }

        /**
         * Cached without an ad argument: it only closes the dialog and reports, with no show
         * attempt.
         */
        @Override public void onRewardVideoCached() {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissLoading();
            }
            LogUtil.debug("rewardVideoAd video cached");
            UserStatHelper.reportEventWithKeyValue("EditRewardAdsCached", "JRTT", AdSelector.getFullScreenAdId(item));
        }
        /**
         * When showOnLoad holds this also asks for a show, but showRewardAd cleared the stored ad
         * if the load callback already showed it, so the ad is not shown twice.
         */
        @Override public void onRewardVideoCached(TTRewardVideoAd ad) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissLoading();
            }
            LogUtil.debug("rewardVideoAd video cached(TTRewardVideoAd)");
            UserStatHelper.reportEventWithKeyValue("EditRewardAdsCached", "JRTT", AdSelector.getFullScreenAdId(item));
            if (showOnLoad) {
                TTADLockHelper.forwardRewardShow(helper, activity);
            }
        }

        /**
         * Playback callbacks for one rewarded ad. Most of them close the loading dialog and clear
         * the full-screen block; only onRewardArrived unlocks the item.
         */
        class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
            final RewardLoadListener loadListener;
            RewardInteractionListener(RewardLoadListener loadListener){
                this.loadListener = loadListener;
            }

            @Override public void onAdShow() {
                if (loadListener.activity instanceof BaseActivity) {
                    ((BaseActivity) loadListener.activity).dismissLoading();
                }
                AdSelector.resetFullScreenBlock();
                Property p = new Property();
                p.putString("JRTT", AdSelector.getFullScreenAdId(loadListener.item));
                // Whole seconds from the load call to display, truncated: 4,900 ms gives 4, 999 ms
                // gives 0.
                int duration = (int) ((System.currentTimeMillis() - loadListener.startTime) / 1000L);
                p.putString("duration", String.valueOf(duration));
                LogUtil.debug("rewardVideoAd show " + duration);
                UserStatHelper.reportEventWithProperty("EditRewardAdsExposure", p);
            }

            @Override public void onAdVideoBarClick() {
                LogUtil.debug("rewardVideoAd bar click");
                UserStatHelper.reportEventWithKeyValue("EditRewardAdsClick", "JRTT", AdSelector.getFullScreenAdId(loadListener.item));
            }

            /**
             * Closing the ad only reports and clears the block; an unlock comes only from
             * onRewardArrived.
             */
            @Override public void onAdClose() {
                if (loadListener.activity instanceof BaseActivity) {
                    ((BaseActivity) loadListener.activity).dismissLoading();
                }
                LogUtil.debug("rewardVideoAd close");
                AdSelector.resetFullScreenBlock();
                UserStatHelper.reportEventWithKeyValue("EditRewardAdsClose", "JRTT", AdSelector.getFullScreenAdId(loadListener.item));
            }

            /**
             * Completion does nothing here, because the unlock waits for onRewardArrived.
             */
            @Override public void onVideoComplete() {

            }

            @Override public void onVideoError() {
                if (loadListener.activity instanceof BaseActivity) {
                    ((BaseActivity) loadListener.activity).dismissLoading();
                }
                LogUtil.debug("rewardVideoAd videoError");
                AdSelector.resetFullScreenBlock();
                UserStatHelper.reportEventWithKeyValue("EditRewardAdsVideoError", "JRTT", AdSelector.getFullScreenAdId(loadListener.item));
            }

            /**
             * Verification is only logged and clears the block; it does not unlock the item.
             */
            @Override public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                if (loadListener.activity instanceof BaseActivity) {
                    ((BaseActivity) loadListener.activity).dismissLoading();
                }
                LogUtil.debug("verify:" + b + " amount:" + i + " name:" + s);
                AdSelector.resetFullScreenBlock();
            }

            /**
             * The one rewarded callback that unlocks the item, whatever the boolean and amount.
             * When MaterialFlagUtils.hasFlag0x100 holds, the item is marked unlocked locally;
             * otherwise a watch-ad request goes to the server with the ad's code id as log
             * context.
             */
            @Override public void onRewardArrived(boolean b, int i, Bundle bundle) {
                LogUtil.debug("rewardVideoAd onRewardArrived");
                if (loadListener.activity instanceof BaseActivity) {
                    ((BaseActivity) loadListener.activity).dismissLoading();
                }
                LogUtil.debug("rewardVideoAd complete");
                AdSelector.resetFullScreenBlock();
                if (MaterialFlagUtils.hasFlag0x100(loadListener.item)) {
                    loadListener.helper.markUnlocked(loadListener.item);
                } else {
                    TTADLockHelper.forwardUnlock(loadListener.helper,loadListener.activity, loadListener.item, AdSelector.getFullScreenAdId(loadListener.item));
                }
                UserStatHelper.reportEventWithKeyValue("EditRewardAdsComplete", "JRTT", AdSelector.getFullScreenAdId(loadListener.item));
            }

            /**
             * Skipping reports and clears the block but grants no unlock, unlike the full-screen
             * skip handler.
             */
            @Override public void onSkippedVideo() {
                if (loadListener.activity instanceof BaseActivity) {
                    ((BaseActivity) loadListener.activity).dismissLoading();
                }
                LogUtil.debug("rewardVideoAd videoSkip");
                AdSelector.resetFullScreenBlock();
                UserStatHelper.reportEventWithKeyValue("EditRewardAdsVideoSkipped", "JRTT", AdSelector.getFullScreenAdId(loadListener.item));
            }
        }
    }



    /**
     * Full-screen counterpart of RewardLoadListener with the same captured fields and flag
     * handling, except that the flags are the other way round.
     */
    class FullScreenLoadListener implements TTAdNative.FullScreenVideoAdListener{

        final TTADLockHelper helper;
        final Activity activity;
        final boolean showOnLoad;
        final MaterialItem item;
        final long startTime;

        FullScreenLoadListener(TTADLockHelper helper,Activity activity, boolean showOnLoad, MaterialItem item,long startTime) {
            this.helper = helper;
            this.activity = activity;
            this.showOnLoad = showOnLoad;
            this.item = item;
            this.startTime = startTime;
        }

        /**
         * Load failure: clears the loading flag, toasts from a string resource when showOnLoad is
         * set, and clears the reward block.
         */
        @Override
        public void onError(int code, String message) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissLoading();
            }
            loading = false;
            LogUtil.debug("loadFullScreenVideoAd onError code = " + code + ",message = " + message);
            if (showOnLoad) {
                ToastHelper.showError(R.string.unlock_error);
            }
            // The reward block is the one that onFullScreenVideoAdLoad sets, so clearing it here
            // lets reward loads run again.
            AdSelector.resetRewardBlock();
            UserStatHelper.reportEventWithKeyValue("EditFullScreenAdsError", "JRTT", AdSelector.getRewardAdId(item));
        }

        /**
         * Unlike the rewarded path, the dialog is closed here and not in the cached callbacks.
         */
        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissLoading();
            }
            loading = false;
            if (ad != null) {
                // While this full-screen ad is pending, loadRewardAd only tries to show a stored
                // rewarded ad.
                AdSelector.setRewardBlocked(true);
                LogUtil.debug("onFullScreenVideoAdLoad");
                AdSelector.interstitialAd = ad;
                ad.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener(this));
                if (showOnLoad) {
                    TTADLockHelper.forwardFullScreenShow(helper, activity);
                }
            }

        }

        /**
         * Cached without an ad argument: it only reports, with no show attempt.
         */
        @Override public void onFullScreenVideoCached() {
            LogUtil.debug("onFullScreenVideoAdLoad video cached");
            UserStatHelper.reportEventWithKeyValue("EditFullScreenAdsCached", "JRTT", AdSelector.getRewardAdId(item));
        }
        /**
         * A second show request is harmless: the first showFullScreenAd cleared
         * AdSelector.interstitialAd, so this one finds null and returns.
         */
        @Override public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            LogUtil.debug("onFullScreenVideoAdLoad video cached");
            UserStatHelper.reportEventWithKeyValue("EditFullScreenAdsCached", "JRTT", AdSelector.getRewardAdId(item));
            if (showOnLoad) {
                TTADLockHelper.forwardFullScreenShow(helper, activity);
            }
        }

        /**
         * Playback callbacks for one full-screen ad. Each clears the reward block, except the
         * bar-click handler, and both completion and skipping unlock the item.
         */
        class FullScreenInteractionListener implements  TTFullScreenVideoAd.FullScreenVideoAdInteractionListener{
            final FullScreenLoadListener loadListener;
            FullScreenInteractionListener(FullScreenLoadListener loadListener) {
                this.loadListener = loadListener;
            }

            /**
             * Reports display with the whole seconds since the load call, truncated as in the
             * rewarded flow.
             */
            @Override public void onAdShow() {
                if (loadListener.activity instanceof BaseActivity) {
                    ((BaseActivity) loadListener.activity).dismissLoading();
                }
                AdSelector.resetRewardBlock();
                Property p = new Property();
                p.putString("JRTT", AdSelector.getRewardAdId(loadListener.item));
                int duration = (int) ((System.currentTimeMillis() - loadListener.startTime) / 1000L);
                p.putString("duration", String.valueOf(duration));
                LogUtil.debug("onFullScreenVideoAdLoad show " + duration);
                UserStatHelper.reportEventWithProperty("EditFullScreenAdsExposure", p);
            }

            @Override public void onAdVideoBarClick() {
                LogUtil.debug("onFullScreenVideoAdLoad bar click");
                UserStatHelper.reportEventWithKeyValue("EditFullScreenAdsClick", "JRTT", AdSelector.getRewardAdId(loadListener.item));
            }

            /**
             * Closing alone grants nothing; completion or skipping must come first for an unlock.
             */
            @Override public void onAdClose() {
                if (loadListener.activity instanceof BaseActivity) {
                    ((BaseActivity) loadListener.activity).dismissLoading();
                }
                AdSelector.resetRewardBlock();
                LogUtil.debug("onFullScreenVideoAdLoad  close");
                UserStatHelper.reportEventWithKeyValue("EditFullScreenAdsClose", "JRTT", AdSelector.getRewardAdId(loadListener.item));
            }

            /**
             * Finishing the video unlocks the item: a local mark when
             * MaterialFlagUtils.hasFlag0x100 holds, otherwise a server request with the ad's code
             * id as log context.
             */
            @Override public void onVideoComplete() {
                if (loadListener.activity instanceof BaseActivity) {
                    ((BaseActivity) loadListener.activity).dismissLoading();
                }
                AdSelector.resetRewardBlock();
                LogUtil.debug("onFullScreenVideoAdLoad  complete");
                if (MaterialFlagUtils.hasFlag0x100(loadListener.item)) {
                    loadListener.helper.markUnlocked(loadListener.item);
                } else {
                    TTADLockHelper.forwardUnlock(loadListener.helper,loadListener.activity, loadListener.item, AdSelector.getRewardAdId(loadListener.item));
                }
                UserStatHelper.reportEventWithKeyValue("EditFullScreenAdsComplete", "JRTT", AdSelector.getRewardAdId(loadListener.item));
            }

            /**
             * A skipped full-screen video also unlocks by the same two routes, so leaving early
             * still grants the item here.
             */
            @Override public void onSkippedVideo() {
                if (loadListener.activity instanceof BaseActivity) {
                    ((BaseActivity) loadListener.activity).dismissLoading();
                }
                AdSelector.resetRewardBlock();
                LogUtil.debug("onFullScreenVideoAdLoad  skipped");
                if (MaterialFlagUtils.hasFlag0x100(loadListener.item)) {
                    loadListener.helper.markUnlocked(loadListener.item);
                } else {
                    TTADLockHelper.forwardUnlock(loadListener.helper,loadListener.activity, loadListener.item, AdSelector.getRewardAdId(loadListener.item));
                }
                UserStatHelper.reportEventWithKeyValue("EditFullScreenAdsSkip", "JRTT", AdSelector.getRewardAdId(loadListener.item));
            }
        }
    }


    /**********************************/
    /***         外部访问            ***/
    /**********************************/
    static void forwardUnlock(TTADLockHelper helper,Activity activity, final MaterialItem item, String logAdContext){
        helper.requestUnlock(activity,item,logAdContext);
    }

    /**
     * Static route to the private showFullScreenAd for the given helper.
     */
    static void forwardFullScreenShow(TTADLockHelper helper,Activity activity){
        helper.showFullScreenAd(activity);
    }

    /**
     * Static route to the private showRewardAd for the given helper.
     */
    static void forwardRewardShow(TTADLockHelper helper,Activity activity){
        helper.showRewardAd(activity);
    }

    /**********************************/
    /***         网络请求            ***/
    /**********************************/
    protected void sendRequest(ProtoCallback2 callback, ProtoRequest2 request){
        // The request is tagged with this helper's hash code, and since only one helper exists,
        // every unlock request carries the same tag. CachePolicy.ONLY_NET is passed for every
        // request.
        RequestFactory.createTagged(hashCode(), request).execute(CachePolicy.ONLY_NET, callback);
    }

}
