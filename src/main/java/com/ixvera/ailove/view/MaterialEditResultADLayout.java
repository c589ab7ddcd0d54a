package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvoza.bi.ad.toutiao.TouTiaoAdInitializer;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.utils.AdSelector;
import com.ixvera.ailove.utils.ScreenUtils;

import java.util.List;

/**
 * The ad strip on top of a result page: one TouTiao express ad, hidden until it has rendered and
 * while the ad SDK is off.
 */
public class MaterialEditResultADLayout extends FrameLayout implements TTAdNative.NativeExpressAdListener,
        TTNativeExpressAd.AdInteractionListener {

    private TTNativeExpressAd expressAd;
    private boolean destroyed;

    public MaterialEditResultADLayout(Context context) {
        this(context, null);
    }

    public MaterialEditResultADLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void loadAds() {
        destroyed = false;
        if (BiApplication.getInstance() == null || BiApplication.getInstance().isAdSdkDisabled()
                || TouTiaoAdInitializer.getAdManager() == null) {
            setVisibility(View.GONE);
            return;
        }
        float widthDp = ScreenUtils.px2dp(ScreenUtils.getScreenWidth());
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdSelector.getDefaultExternId()).setSupportDeepLink(true)
                .setAdCount(1).setExpressViewAcceptedSize(widthDp, 0).setAdLoadType(TTAdLoadType.LOAD).build();
        TouTiaoAdInitializer.getAdManager().createAdNative(getContext()).loadNativeExpressAd(adSlot, this);
    }

    public void destroyAds() {
        destroyed = true;
        removeAllViews();
        setVisibility(View.GONE);
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (destroyed || ads == null || ads.isEmpty()) {
            return;
        }
        expressAd = ads.get(0);
        expressAd.setExpressInteractionListener(this);
        expressAd.render();
    }

    @Override
    public void onError(int code, String message) {
        LogUtil.log("MaterialEditResultADLayout load ad error code:" + code + ",msg:" + message);
        setVisibility(View.GONE);
    }

    @Override
    public void onAdClicked(View view, int type) {
    }

    @Override
    public void onAdShow(View view, int type) {
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        setVisibility(View.GONE);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        if (destroyed || expressAd == null) {
            return;
        }
        View adView = expressAd.getExpressAdView();
        if (adView == null) {
            return;
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        removeAllViews();
        addView(adView);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdDismiss() {
        destroyAds();
    }
}
