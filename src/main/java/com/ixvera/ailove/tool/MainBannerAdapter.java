/*
 * Feeds a looping banner pager with one page per MainBanner and handles taps on a banner image. A
 * tap either starts an APK install flow or routes the banner URL, and then sends click statistics.
 * setBanners fills the shared list and getRealCount reads it. Each getView call inflates a new
 * item and tags its image with the banner, so the one onClick listener can tell which banner was
 * tapped. cornerRadius and type are read when a page is built or clicked, so set them before that.
 */
package com.ixvera.ailove.tool;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.MainBanner;
import com.ixvera.ailove.proto.wup.FirstClickReportRequest;
import com.ixvera.ailove.statistics.StatHelper;
import com.ixvera.ailove.utils.ApkUpgradeUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.UrlActionRouter;

import java.util.LinkedList;
import java.util.List;

public class MainBannerAdapter extends LoopPagerAdapter implements View.OnClickListener {

    /**
     * getRealCount reports the size of this list, which gives the number of distinct pages the
     * loop adapter cycles through.
     */
    private List<MainBanner> banners = new LinkedList<>();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * A value of 1 reports clicks as "emojiMainBannerClick"; any other value reports
     * "toolmainbannerclickevent".
     */
    private int    type         = 0;
    /**
     * Zero or less leaves corners square; it is read in getView, so a change affects only pages
     * built after it.
     */
    private float cornerRadius = 0;

    public MainBannerAdapter(Activity activity, RollPagerView rollPagerView, int type) {
        super(rollPagerView);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.type = type;
    }

    @Override
    public int getRealCount() {
        return banners.size();
    }

    @Override
    public View getView(ViewGroup container, int index) {
        final MainBanner banner = banners.get(index);
        View item = inflater.inflate(R.layout.banner_list_item, container, false);

        SimpleDraweeView iconSdv = item.findViewById(R.id.icon_sdv);
        // The banner is stored under a resource-id key so that the shared onClick can get it back
        // from the tapped view.
        iconSdv.setTag(R.id.tool_main_header_banner, banner);
        iconSdv.setOnClickListener(this);
        // With an empty image path no load is started, and the drawee keeps whatever it shows by
        // default.
        if (!TextUtils.isEmpty(banner.img)) {
            ImageSelectorUtil.loadPathDefaultSize(iconSdv, banner.img);
        }
        iconSdv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if(cornerRadius > 0) {
            iconSdv.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(cornerRadius));
        }

        ((TextView) item.findViewById(R.id.name_tv)).setText(banner.text);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return item;
    }

    public void setBanners(List<MainBanner> mainBanners) {
        // Null or empty input is ignored, so the banners already shown stay in place instead of
        // the pager being emptied.
        if (mainBanners != null && mainBanners.size() > 0) {
            banners.clear();
            banners.addAll(mainBanners);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // A missing tag is null and fails instanceof, so taps on untagged views do nothing.
        if (v.getTag(R.id.tool_main_header_banner) instanceof MainBanner) {
            final MainBanner banner = (MainBanner) v.getTag(R.id.tool_main_header_banner);

            // Action 2 starts the install flow with the banner's app details; every other action
            // value passes the URL to the router with mode 2.
            if (banner.action == 2) {
                ApkUpgradeUtils.startApkUpgrade(activity, banner.url, banner.app_name, banner.app_package, banner.class_name);
            } else {
                UrlActionRouter.handleUrlSafely(activity, banner.url, 2);
            }

            // The first-click report goes through sendOnce, while the URL report below is sent on
            // every tap.
            StatHelper.sendOnce(new FirstClickReportRequest(4));
            StatHelper.sendUrl(banner.url);

            if (type == 1) {
                EventReporter.reportEventWithContent(activity, "emojiMainBannerClick", banner.url);
            } else {
                EventReporter.reportEventWithContent(activity, "toolmainbannerclickevent", banner.url);
            }
        }
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setType(int type) {
        this.type = type;
    }
}
