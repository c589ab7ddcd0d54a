/*
 * Requests one feed ad from the openadsdk and binds it into views supplied by the caller.
 * loadFeedAd uses the instance's loading flag to block overlapping requests. The flag is cleared
 * on both error and load, and the callback then receives either the first ad or null. bindFeedAd
 * takes that result directly: null hides the container, while a real ad fills the image, title and
 * logo views. It also makes the dislike button hide the container and registers the container for
 * click and impression tracking. Each instance keeps its own flag, so separate instances can
 * request at the same time.
 */
package com.belvoza.bi.ad.toutiao

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.belvoza.bi.ad.R
import logging.Logger

/**
 * 描述: 封装头条通用广告入口（不要修改该类！！！！）
 *
 */
class TTInteractionADManager {

    /**
     * 广告加载中
     */
    private var loading = false

    /**
     * Each accepted request reports exactly one outcome to a non-null callback: the first loaded
     * ad, or null after an error or an empty result.
     */
    interface TTInteractionADManagerCallback {
        /**
         * 广告条目加载
         *
         * @param ttFeedAd 广告条目
         */
        fun onADLoad(ttFeedAd: TTFeedAd?)
    }

    /**
     * 请求信息流广告
     *
     * @param context
     * @param codeId  广告位id
     * @param callback 回调
     */
    fun loadFeedAd(context: Context, codeId: String, callback: TTInteractionADManagerCallback?) {
        // A call made while a request is in flight is dropped, and its callback is never invoked.
        if (loading) {
            return
        }
        loading = true
        val mTTAdManager: TTAdManager = TouTiaoAdInitializer.getAdManager()
        // A new TTAdNative is created for each request from the shared manager.
        val mTTAdNative = mTTAdManager.createAdNative(context)
        //设置广告位id（mscode），宽高是必填
        val slot = AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true) //支持dp
                .setImageAcceptedSize(900, 600)
                .setExpressViewAcceptedSize(300f, 200f)
                .setAdCount(1)
                .build()
        //请求广告啊
        mTTAdNative.loadFeedAd(slot, object : TTAdNative.FeedAdListener {
            // loading is reset before the callback runs, so the callback itself may start a new
            // request.
            override fun onError(code: Int, message: String?) {
                loading = false
                if (callback != null) {
                    callback.onADLoad(null)
                }
                Logger.info("TTInteractionADManager", "load error code = $code,message = $message")
            }

            override fun onFeedAdLoad(ttFeedAds: MutableList<TTFeedAd>?) {
                loading = false
                // A null or empty list is reported as onADLoad(null), like a failure.
                if (ttFeedAds == null || ttFeedAds.isEmpty()) {
                    callback?.onADLoad(null)
                    return
                }
                // Only the first ad is used, which matches setAdCount(1) in the slot.
                if (callback != null) {
                    callback.onADLoad(ttFeedAds[0])
                }
                Logger.info("TTInteractionADManager", "load success title =" + ttFeedAds[0].title)
            }
        })
    }

    /**
     * 绑定信息广告到容器
     *
     * @param ttFeedAd  广告
     * @param adContainer 容器
     * @param adImageView 图片容器
     * @param adTitle 广告标题容器
     * @param adLogo 广告logo
     * @param dislikeView 不感兴趣按钮
     */
    fun bindFeedAd(ttFeedAd: TTFeedAd?,
                   adContainer: ViewGroup,
                   adImageView: ImageView,
                   adTitle: TextView,
                   adLogo: ImageView,
                   dislikeView:View) {
        // A null ad, as delivered after a failed or empty load, hides the container, so onADLoad's
        // argument can be passed here unchanged.
        if (ttFeedAd == null) {
            adContainer.visibility = View.GONE
            return
        }
        // Visibility is restored here because an earlier null bind or a dislike may have hidden
        // the container.
        adContainer.visibility = View.VISIBLE

        //可点击View
        val clickViewList = java.util.ArrayList<View>().apply {
            // The whole container acts as both the click target and the creative click target.
            add(adContainer)
        }

        //可创意点击
        val creativeViewList = java.util.ArrayList<View>().apply {
            add(adContainer)
        }

        // Only the first image is loaded; with no images adImageView keeps its previous content,
        // as adTitle does when title is null.
        if (ttFeedAd.imageList != null && ttFeedAd.imageList.size > 0) {
            //获取图片
            val imageUrl = ttFeedAd.imageList[0].imageUrl
            // Glide is tied to the container's context, so the image load follows that context's
            // lifecycle.
            Glide.with(adContainer.context).load(imageUrl).into(adImageView)
        }
        if (ttFeedAd.title != null) {
            adTitle.text = ttFeedAd.title
        }

        // For a non-null ad, the logo is set and made visible on every call.
        adLogo.run {
            setImageResource(R.drawable.toutiao_ad_logo)
            visibility = View.VISIBLE
        }

        //点击dislike事件
        dislikeView.setOnClickListener{hideOnDislike(adContainer,it)}

        //注册广告交互监听
        ttFeedAd.registerViewForInteraction(adContainer, clickViewList, creativeViewList, object : TTNativeAd.AdInteractionListener {
            // These interaction callbacks only log the ad title.
            override fun onAdClicked(view: View, ad: TTNativeAd) {
                Logger.info("TTInteractionADManager", "onAdClicked = " + ad.title)
            }

            override fun onAdCreativeClick(view: View, ad: TTNativeAd) {
                Logger.info("TTInteractionADManager", "onAdCreativeClick = " + ad.title)
            }

            override fun onAdShow(ad: TTNativeAd) {
                Logger.info("TTInteractionADManager", "onAdShow = " + ad.title)
            }
        })

    }

    /**
     * Dislike only hides the container locally; no ad SDK call is made.
     */
    private fun hideOnDislike(adContainer: ViewGroup, view: View) {
        adContainer.visibility = View.GONE
    }

    companion object

}
