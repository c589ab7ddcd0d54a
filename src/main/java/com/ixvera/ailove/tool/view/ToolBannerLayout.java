/*
 * Shows banners in one container: a single banner is drawn in a static image view, and two or more
 * go to an auto-rotating RollPagerView backed by MainBannerAdapter. setBanners picks the mode, and
 * switchContent swaps visibility and pauses or resumes the pager. A tap on the static image starts
 * either an APK upgrade or a URL route, then reports the click through a replaceable
 * UmengReportAction and StatHelper. Pager page events are relayed to one optional outside
 * listener.
 */
package com.ixvera.ailove.tool.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.entity.MainBanner;
import com.ixvera.ailove.proto.wup.FirstClickReportRequest;
import com.ixvera.ailove.statistics.StatHelper;
import com.ixvera.ailove.tool.MainBannerAdapter;
import com.ixvera.ailove.utils.ApkUpgradeUtils;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.UrlActionRouter;

import java.util.ArrayList;

public class ToolBannerLayout extends RelativeLayout {
    private Activity activity;
    private SimpleDraweeView singleImage;
    private RollPagerView rollPager;
    private MainBannerAdapter adapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int categoryId = 0;
    private UmengReportAction reportAction;
    private float cornerRadius = 0f;

    public ToolBannerLayout(Context context) {
        this(context, null);
    }

    public ToolBannerLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The activity must be resolved before initViews, because both child views and the adapter are
     * created with it; bindListeners runs last because it needs those views.
     */
    public ToolBannerLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        activity = AppContextUtils.getActivityFromContext(context);
        reportAction = new MobclickReportAction();
        initViews(context, attributeSet);
        bindListeners();
    }

    private void bindListeners() {
        // Only the static image gets this handler. Its tag is set by setSdvData, so a tap before
        // any single banner has been shown finds no MainBanner and does nothing.
        singleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof MainBanner) {
                    MainBanner category = (MainBanner) tag;
                    // Action 2 starts an APK upgrade with the banner's app fields; any other value
                    // opens the URL through the router.
                    if (category.action == 2) {
                        ApkUpgradeUtils.startApkUpgrade(getContext(), category.url, category.app_name, category.app_package, category.class_name);
                    } else {
                        UrlActionRouter.handleUrlSafely(activity, category.url, 2);
                    }
                    // Reporting runs after navigation in both branches: the report action, a
                    // sendOnce record built with code 4, and the URL.
                    reportAction.onReport(activity,category);
                    StatHelper.sendOnce(new FirstClickReportRequest(4));
                    StatHelper.sendUrl(category.url);
                }
            }
        });
        // One internal listener is installed once and forwards to pageChangeListener, so callers
        // can replace or clear their listener at any time without touching the ViewPager.
        rollPager.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    private void initViews(Context context, AttributeSet attributeSet) {
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(param);
        // Both children fill the layout; singleImage is added after the pager so it draws on top,
        // and switchContent hides whichever one is not in use.
        rollPager = new RollPagerView(activity, attributeSet);
        singleImage = new SimpleDraweeView(activity);
        rollPager.setLayoutParams(param);
        singleImage.setLayoutParams(param);
        addView(rollPager);
        addView(singleImage);
        // The adapter is built with the categoryId current at construction, which is 0; setBanners
        // later passes the real type through setType.
        adapter = new MainBannerAdapter(activity, rollPager, categoryId);
        rollPager.setAdapter(adapter);
        rollPager.setPlayDelay(3000);
        if(cornerRadius > 0){
            singleImage.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(cornerRadius));
            adapter.setCornerRadius(cornerRadius);
        }
    }

    /**
     * Stores the radius and applies it to the static image and the adapter. The adapter is redrawn
     * only when it already holds banners, so calling this before data arrives triggers no refresh.
     */
    public void setCornerRadius(float radius){
        cornerRadius = radius;
        if(singleImage != null){
            singleImage.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
        }
        if(adapter != null){
            adapter.setCornerRadius(radius);
            if(adapter.getRealCount() > 0){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Null or empty banners hide the whole layout. Example: one banner shows the static image and
     * pauses the pager; three banners show the pager and resume auto-play. The type is stored and
     * handed to the adapter before either path runs.
     */
    public void setBanners(ArrayList<MainBanner> banners,int type) {
        categoryId = type;
        adapter.setType(type);
        if (banners != null && banners.size() > 0) {
            this.setVisibility(VISIBLE);
            if (banners.size() == 1) {
                switchContent(false);
                setSdvData(banners.get(0));
            }else{
                switchContent(true);
                setPagerData(banners);
            }
        }else{
            this.setVisibility(GONE);
        }
    }

    private void switchContent(boolean showRollPager) {
        rollPager.setVisibility(showRollPager ? VISIBLE : GONE);
        singleImage.setVisibility(showRollPager ? GONE : VISIBLE);
        // Pausing the hidden pager stops its rotation while only the static image is visible.
        if (showRollPager) {
            rollPager.resume();
        }else{
            rollPager.pause();
        }
    }

    private void setPagerData(ArrayList<MainBanner> banners) {
        adapter.setBanners(banners);
    }

    private void setSdvData(MainBanner banner) {
        singleImage.setTag(banner);
        singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With an empty img the image view keeps whatever it showed before; only the tag and scale
        // type change.
        if (!TextUtils.isEmpty(banner.img)) {
            ImageSelectorUtil.loadPathDefaultSize(singleImage,banner.img);
        }
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener){
        pageChangeListener = listener;
    }

    private boolean touching;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Marks a gesture as in progress from ACTION_DOWN until ACTION_UP or ACTION_CANCEL;
        // dispatch itself is always left to the superclass.
        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Replaces the default MobclickReportAction used by the static-image click handler.
     */
    public void setUmengReportAction(UmengReportAction action){
        reportAction = action;
    }

    public interface UmengReportAction{
        void onReport(Context context,MainBanner banner);
    }

    /**
     * Default report action. It logs the event with the outer activity rather than the context
     * argument, and passes the banner URL as the event value.
     */
    public class MobclickReportAction implements UmengReportAction{
        @Override
        public void onReport(Context context, MainBanner banner) {
            MobclickAgent.onEvent(activity, "toolmainbannerclickevent", banner.url);
        }
    }
}
