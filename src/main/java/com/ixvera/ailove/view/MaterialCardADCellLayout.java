/*
 * Feed cell that shows either regular material or an advertisement inside the inherited image
 * container. showNativeAd wraps a native express view in a new frame and adds a new corner tag.
 * showTouTiaoAd puts an express view at index 0 in place of the image. bindValbeVik loads an ad
 * image into the existing image view. Because the ad paths remove the image, bindData first
 * restores it through ensureImageAttached.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.dralavo.commonutil.util.LogUtil;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.vi.basesdk.pojo.IData;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ValbeVikRsp;
import com.ixvera.ailove.statistics.UserStatHelper;
import com.ixvera.ailove.tool.view.MaterialCardCellLayout;
import com.ixvera.ailove.utils.DensityUtil2;
import com.ixvera.ailove.utils.ImageSelectorUtil;

public class MaterialCardADCellLayout extends MaterialCardCellLayout {

    public MaterialCardADCellLayout(Context context) {
        this(context, null);
    }

    public MaterialCardADCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialCardADCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Converts 8dp to pixels, e.g. density 2.75 gives 22px.
        final float radius = context.getResources().getDisplayMetrics().density * 8;
        setRadius(radius);
    }

    @Override
    public void bindData(IData data, boolean manuallyInvoke) {
        // Must run before super so the inherited binding finds the image back in the container.
        ensureImageAttached();
        super.bindData(data, manuallyInvoke);
    }

    /**
     * 根据广点通返回的view创建material cellview
     *
     * @param adView nativeExpressAdView
     */
    public void showNativeAd(NativeExpressADView adView) {
        //如果之前已经添加过了
        if (imageContainer.getChildCount() > 0 && imageContainer.getChildAt(0) == adView) {
            return;
        }

        if (imageContainer.getChildCount() > 0) {
            imageContainer.removeAllViews();
        }

        // A view can have only one parent and addView throws if it still has one, so the ad is
        // first detached from any earlier cell.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        FrameLayout container = new FrameLayout(getContext());

        // 将adView 添加到 adContainer 中
        ViewGroup.MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        imageContainer.addView(container, layoutParams);
        // The ad gets a fixed width of 300dp, converted to pixels, and the wrapper's full height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil2.dp2px(getContext(), 300), LayoutParams.MATCH_PARENT );

        container.addView(adView, params);

        adView.render();

        AdData adData = adView.getBoundData();

        if (adData != null) {
            descView.setText(adData.getTitle());
            LogUtil.d("ToolMainMaterialAdapter," + adData.getTitle());

        }

        //创建右上角的角标

        typeTag = new ImageView(getContext());
        // A fresh tag is built on every call, pinned right with 4dp right and 3dp top margins; any
        // earlier tag went out with the other children.
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        l.rightMargin = DensityUtil2.dp2px(getContext(), 4);
        l.topMargin = DensityUtil2.dp2px(getContext(), 3);
        typeTag.setLayoutParams(l);
        typeTag.setImageResource(R.drawable.material_type_ad_bg);
        imageContainer.addView(typeTag);
    }

    public void bindValbeVik(ValbeVikRsp ad) {
        if (ad == null) {
            // INVISIBLE rather than GONE keeps the cell's space, so a missing ad leaves a blank
            // slot.
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            if (ad.imgUrl() != null) {
                ImageSelectorUtil.loadPathDefaultSize(image, ad.imgUrl());

                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
                // After loading, the hierarchy scales the image with FIT_CENTER so the whole ad
                // image fits the view.
                GenericDraweeHierarchy hierarchy = builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
                image.setHierarchy(hierarchy);
            }


            descView.setText(ad.title());
            typeTag.setBackgroundResource(R.drawable.material_type_ad_bg);
            typeTag.setVisibility(VISIBLE);

        }

    }

    /**
     * 根据穿山甲返回的view创建material cellview
     * @param view 返回的广告
     */
    public void showTouTiaoAd(TTNativeExpressAd view, boolean backUpId, String source, int position, boolean showAd) {
        if (view == null) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            typeTag.setBackgroundResource(R.drawable.material_type_ad_bg);
            this.typeTag.setVisibility(VISIBLE);
            // The logo and description are hidden on this path, leaving the express view and the
            // corner tag.
            this.adLogo.setVisibility(View.GONE);
            this.descView.setVisibility(View.GONE);

            View adView = view.getExpressAdView();
            // This return happens after the cell has already been made visible with its tag shown.
            if (adView == null) {
                return;
            }

            //如果之前已经添加过了
            if (imageContainer.getChildCount() > 0 && imageContainer.getChildAt(0) == adView) {
                return;
            }

            if (image.getParent() != null) {
                imageContainer.removeView(image);
            }

            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);

            }

            // Index 0 puts the ad beneath other children and is the slot the duplicate check above
            // inspects.
            imageContainer.addView(adView, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));


            // Only when showAd is false are the click listener and the two exposure events set up;
            // otherwise the ad is only rendered.
            if(!showAd){
                view.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.d("广告被点击");
                        // Each click logs two events: one with the source, a fixed network label
                        // and an id, and one with the source and list position.
                        UserStatHelper.onEvent("MainListAdsClick",source,"JRTT", com.ixvera.ailove.utils.AdSelector.getExternIdOrBackup(4,backUpId));
                        UserStatHelper.onEvent("FeedAdsClick",source,String.valueOf(position));
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.d("广告展示");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtil.d(" msg + " + msg + "code: " + code);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        LogUtil.d("渲染成功,广告宽高：：：："+width+"x"+height);
                    }

                    @Override
                    public void onAdDismiss() {
                        LogUtil.d("onAdDismiss");
                    }

                });

                UserStatHelper.onEvent("MainListAdsExposure",source,"JRTT", com.ixvera.ailove.utils.AdSelector.getExternIdOrBackup(4,backUpId));
                UserStatHelper.onEvent("FeedAdsExposure",source,String.valueOf(position));
            }
            view.render();
        }
    }

    public void ensureImageAttached() {
        // Returns early when the container holds exactly one child and the image has a parent. For
        // example, after showNativeAd the container holds the wrapper and the tag, which is two
        // children. The container is then cleared and the image is added back.
        if (imageContainer != null &&
                imageContainer.getChildCount() == 1 &&
                image.getParent() != null) {
            return;
        }

        imageContainer.removeAllViews();

        // The image is added only while it is detached, since adding a view that already has a
        // parent throws.
        if (image != null && image.getParent() == null) {
            imageContainer.addView(image);
        }


    }


}
