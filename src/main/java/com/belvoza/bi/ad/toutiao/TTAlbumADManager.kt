/*
 * Loads one express banner ad from the bytedance openadsdk into a container supplied by the
 * caller. All state lives in companion-object fields, so it is shared across the whole process.
 * Callers set codeId and slotIndex, register a TTAlbumADManagerCallback, then call loadBanner. A
 * load is skipped unless both values are set and the callback agrees. A successful load destroys
 * the previous banner, sizes and attaches the new view, wires the interaction and dislike
 * listeners, and then calls render. release clears the configuration and destroys the current
 * banner.
 */
package com.belvoza.bi.ad.toutiao

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.ixvera.ailove.view.DensityUtils
import com.dralavo.commonutil.util.LogUtil

/**
 * 描述: 封装头条通用广告入口（banner广告）
 *
 */
class TTAlbumADManager {

    /**
     * Lets the host decide at load time whether a banner may appear; loadBanner returns early when
     * isAlbumADShow is false.
     */
    interface TTAlbumADManagerCallback {
        fun isAlbumADShow(): Boolean
    }

    companion object {
        /**
         * codeId and slotIndex gate loadBanner, since either being null skips the load; only
         * codeId is passed on to the ad request.
         */
        var codeId: String? = null
        var slotIndex: Int? = null
        var callback: TTAlbumADManagerCallback? = null

        // 底部banner图
        var bannerAd: TTNativeExpressAd? = null
            /**
             * Written only inside this companion, by loadBanner, which replaces it on each
             * non-empty load.
             */
            private set

        /**
         * With codeId and slotIndex cleared, later loadBanner calls return early until both are
         * set again.
         */
        fun release() {
            codeId = null
            slotIndex = null
            bannerAd?.destroy()
        }

        fun loadBanner(context: Context, adContainer: ViewGroup) {
            // A callback must already be registered once codeId and slotIndex are set, because it
            // is dereferenced with !! here.
            if (codeId == null || slotIndex == null || !callback!!.isAlbumADShow()) {
                return
            }
            // Full screen width in dp, with the height following a 320:50 banner ratio; a 360 dp
            // wide screen requests 360 x 56.25 dp.
            val expectedWidth = DensityUtils.pxToDp(DensityUtils.getScreenWidth().toFloat()).toFloat()
            val adSlot = AdSlot.Builder()
                    .setCodeId(codeId) // 必填
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(expectedWidth, expectedWidth * (50f / 320f)) // 必填
                    .build()
            // The listener runs after the request finishes and uses the captured context and
            // adContainer at that point.
            TouTiaoAdInitializer.getAdManager().createAdNative(context).loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) {
                    LogUtil.log("load error code: $code,msg: $message")
                    // A failed load hides the container instead of leaving an empty slot.
                    adContainer.visibility = View.GONE
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                    if (ads == null || ads.isEmpty()) {
                        // An empty result leaves the previous banner and the container's
                        // visibility as they were.
                        return
                    }
                    // The old view is detached from its parent and the old ad destroyed before the
                    // new one is stored, so repeated loads do not stack views in the container.
                    bannerAd?.expressAdView?.let { (it.parent as? ViewGroup)?.removeView(it) }
                    bannerAd?.destroy()
                    bannerAd = ads[0]
                    if (bannerAd == null) {
                        adContainer.visibility = View.GONE
                        return
                    }
                    // The carousel interval is in milliseconds, so this is 30 seconds.
                    bannerAd!!.setSlideIntervalTime(30 * 1000)
                    val expressView: View? = bannerAd!!.expressAdView
                    if (null == expressView) {
                        adContainer.visibility = View.GONE
                        return
                    }
                    // The view spans the full screen width in pixels but has a fixed 100 dp
                    // height, independent of the 50/320 ratio used in the request.
                    expressView.layoutParams = ViewGroup.LayoutParams(DensityUtils.getScreenWidth(), DensityUtils.dpToPx(100f))

                    adContainer.addView(expressView)
                    //设置广告互动监听回调
                    bannerAd!!.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                        override fun onAdClicked(view: View, type: Int) {
                            LogUtil.log("TT BANNER AD onAdClicked")
                        }

                        override fun onAdShow(view: View, type: Int) {
                            LogUtil.log("TT BANNER AD onAdShow")
                        }

                        override fun onRenderFail(view: View?, msg: String?, code: Int) {
                            LogUtil.log("TT BANNER AD onRenderFail")
                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                            LogUtil.log("TT BANNER AD onRenderSuccess")

                        }

                        override fun onAdDismiss() {
                            LogUtil.log("TT BANNER AD onAdDismiss")
                        }
                    })
                    //dislike设置
                    if (context is Activity) {
                        bannerAd!!.setDislikeCallback(context, object : TTAdDislike.DislikeInteractionCallback {
                            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                                // Choosing any dislike option hides the whole container.
                                adContainer.visibility = View.GONE
                                LogUtil.log("TT BANNER AD DislikeInteractionCallback onSelected")
                            }

                            override fun onShow() {
                                LogUtil.log("TT BANNER AD DislikeInteractionCallback onShow")
                            }

                            override fun onCancel() {
                                LogUtil.log("TT BANNER AD DislikeInteractionCallback onCancel")
                            }
                        })
                    }
                    // Rendering starts only after both listeners are attached, so render results
                    // and dislike events have a receiver.
                    bannerAd!!.render()
                }
            })
        }


        /**
         * A null argument is stored as given; see the precondition in loadBanner.
         */
        fun registerCallback(cb: TTAlbumADManagerCallback?) {
            callback = cb
        }
    }

}
