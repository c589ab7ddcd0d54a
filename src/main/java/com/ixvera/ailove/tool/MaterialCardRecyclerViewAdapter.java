/*
 * Binds material cards and ad cells in one list. convert sends item type 1 to native express ads,
 * type 2 to ValbeVikRsp ads, and every other type to normal binding, which also covers Toutiao ads
 * and external ad entries. Ad objects are appended to adItems by addAdItems, and an ad item's
 * action field is its index into that list. maxLoadedAdIndex records the highest index bound, so
 * getRemainingAdCount can tell callers how many ads are still unshown. One click listener reads
 * the item tag and either starts an install, opens a URL, passes the click to the ad object, or
 * opens the material editor with statistics. Every data-changing override recomputes isMixed.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import app.metadata.AdWrapper;

import app.AppContext;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.LogUtil;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ValbeVikRsp;
import com.ixvera.ailove.proto.wup.ReportBiCostTime;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.statistics.UserStatHelper;
import com.ixvera.ailove.utils.AdSelector;
import com.ixvera.ailove.utils.ApkUpgradeUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.MaterialCardADCellLayout;
import com.ixvera.ailove.view.PaddingBaseQuickAdapter;
import com.belvoza.hiidostatis.api.HiidoSDK;
import com.belvoza.hiidostatis.defs.obj.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialCardRecyclerViewAdapter extends PaddingBaseQuickAdapter<MaterialItem, BaseViewHolder>
        implements View.OnClickListener, LifecycleObserver, View.OnTouchListener {
    private Context context;

    /**
     * The default is 4, and only fromType 4 makes handleItemClick send the per-item event; the
     * value is also passed to the editor.
     */
    protected int fromType = 4;
    protected int fromPage = 0;
    /**
     * onTouch records these raw screen coordinates, and onClick hands them to the ValbeVikRsp
     * being clicked.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    private float touchUpX = 0;
    private float touchUpY = 0;

    // AD
    private final List<AdWrapper> adItems = new ArrayList<>();
    /**
     * -1 means no ad has been bound. For example, with 5 ads and an index of 2,
     * getRemainingAdCount returns 5 - 3 = 2.
     */
    private int maxLoadedAdIndex = -1;
    private String channel;
    private boolean adLoaded = false;

    /**
     * False when every item is gif, every item is video, or every item is one of the two; true
     * otherwise.
     */
    protected boolean isMixed = false;

    public MaterialCardRecyclerViewAdapter(Context context, int fromPage) {
        this(context, fromPage, false);
    }

    public MaterialCardRecyclerViewAdapter(Context context, int fromType, int fromPage) {
        // Delegates with isPreview false and then replaces the default fromType.
        this(context, fromPage, false);
        this.fromType = fromType;
    }

    public MaterialCardRecyclerViewAdapter(Context context, int fromPage, boolean isPreview) {
        super(null);
        // All three item types inflate the same layout; they differ only in which bind method
        // convert calls.
        addItemType(0, R.layout.material_list_card_single_item_layout);
        addItemType(1, R.layout.material_list_card_single_item_layout);
        addItemType(2, R.layout.material_list_card_single_item_layout);
        this.context = context;
        this.fromPage = fromPage;
        this.isPreview = isPreview;
    }

    private void bindNormalItem(MaterialCardADCellLayout view, MaterialItem item, int position) {
        view.setPlaceholderImage(R.color.bg_list_img_default_color);

        // No action bounds check is made here beyond the size check below. When no ad exists yet
        // at that index, the card is made invisible, so it keeps its slot in the layout.
        if (AdSelector.isType4(item)) {
            if (item.action < adItems.size()) {
                if (item.action > maxLoadedAdIndex) {
                    maxLoadedAdIndex = item.action;
                }
                LogUtil.log("i = " + item.action
                        + ",hasLoadADIndex = " + maxLoadedAdIndex + ",size() = " + adItems.size());
                view.showTouTiaoAd((TTNativeExpressAd) adItems.get(item.action).ad
                        , adItems.get(item.action).isOutAd, channel, position, adLoaded);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            // External ad entries report an exposure and store their position as the plain tag,
            // which onClick reads for the FeedAdsClick report.
            if (AdSelector.isExternalAdType1(item)) {
                // 外部广告
                UserStatHelper.reportEventWithKeyValue("FeedAdsExposure", channel,
                        String.valueOf(position));

                view.setTag(position);
            }
            // Every item that is not a Toutiao ad gets its data and the shared click listener.
            view.bindData(item, isMixed);
            bindClickListener(view, item);
        }
    }

    private void updateMixedFlag(List<MaterialItem> list) {
        if (list != null) {
            int size = list.size();
            int gifCount = 0;
            int videoCount = 0;
            for (MaterialItem item : list) {
                if (item != null) {
                    if ("video".equalsIgnoreCase(item.bi_cate_type)) {
                        videoCount++;
                    } else if ("gif".equalsIgnoreCase(item.bi_cate_type)) {
                        gifCount++;
                    }
                }
            }
            // For example, 2 gif and 2 video out of 4 makes the sum equal the size, so isMixed is
            // false; 3 gif and 1 other is mixed. An empty list gives gifCount == size == 0, which
            // is not mixed. A null entry counts toward size but toward neither type, so it makes
            // the list mixed.
            isMixed = !(gifCount == size || videoCount == size || (gifCount + videoCount) == size);
        }
    }

    private boolean isPreview;

    private void reportItemEvent(MaterialItem item, String itemPos) {
        Property property = new Property();
        property.putString("key1", item.bi_id);
        // The position is 1-based from indexOf, so an item no longer in the data reports 0.
        property.putString("key2", String.valueOf(getData().indexOf(item) + 1));
        property.putString("key3", item.dispatchId);
        property.putString("key4", item.strategy);
        property.putString("key5", String.valueOf(item.score));
        property.putString("key6", itemPos);
        HiidoSDK.instance().reportTimesEvent(AppContext.get(), "13201", "0002", property);
    }

    private void handleItemClick(MaterialItem item) {
        if (item != null) {
            long currentTime = System.currentTimeMillis();
            // costTotal is shared static state. The milliseconds since costEnd are added to it,
            // then the whole total is divided by 1000 and stored back. For example, a total of 0
            // plus 2500 ms becomes 2.
            long costTime = currentTime - ReportBiCostTime.costEnd;
            ReportBiCostTime.costTotal += costTime;
            ReportBiCostTime.costTotal = ReportBiCostTime.costTotal / 1000;
            StatMaster.send(new ReportBiCostTime(item.bi_id, 4, (int) ReportBiCostTime.costTotal, fromPage));
            ReportBiCostTime.timing = true;

            // Preview mode opens the custom editor by id. Otherwise the whole item is passed when
            // it has a preview image, and only its id when it does not.
            if (isPreview) {
                UrlActionRouter.gotoCustomMaterialEdit(context, item.bi_id, fromType, fromPage, true);
            } else {
                if (!TextUtils.isEmpty(item.bi_preview_img)) {
                    UrlActionRouter.gotoMaterialEdit(context, item, null, fromType, fromPage);
                } else {
                    UrlActionRouter.gotoMaterialEdit(context, null, item.bi_id, fromType, fromPage);
                }
            }

            if (fromType == 4) {
                reportItemEvent(item, String.valueOf(fromPage));
            }
        }
    }

    /**
     * 增加广告个数
     */
    public void addAdItems(List<?> ads, boolean isOutAd, int startPostion, int endPostion) {
        // New ads are appended after the existing ones, and null entries are skipped. The notified
        // range covers start to end inclusive: 10 to 14 refreshes 5 items. Any exception is caught
        // and printed, so the caller never sees it.
        try {
            if (ads != null && ads.size() != 0) {
                for (Object ad : ads) {
                    if (ad != null) {
                        AdWrapper wrapper = new AdWrapper();
                        wrapper.ad = ad;
                        wrapper.isOutAd = isOutAd;
                        adItems.add(wrapper);
                    }
                }
                notifyItemRangeChanged(startPostion, endPostion - startPostion + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The item is stored under the layout-id key, which is the key onClick reads.
     */
    private void bindClickListener(MaterialCardADCellLayout view, MaterialItem item) {
        // save tag
        view.setTag(R.layout.material_list_card_single_item_layout, item);
        // set click
        view.setOnClickListener(this);
    }

    private void bindValbeVikClickListener(MaterialCardADCellLayout view, ValbeVikRsp item) {
        view.setTag(R.layout.material_list_card_single_item_layout, item);
        // Only ValbeVikRsp cells get the touch listener, so only their clicks carry touch
        // coordinates.
        view.setOnTouchListener(this);
        view.setOnClickListener(this);
    }

    private void bindNativeExpressAd(MaterialCardADCellLayout view, MaterialItem item, int position) {
        // A null item hides the cell completely.
        if (null == item) {
            view.setVisibility(View.GONE);
        } else {
            // An index out of range, or an ad of another type, returns without touching the view.
            if (item.action < 0 || item.action >= adItems.size()
                    || !(adItems.get(item.action).ad instanceof NativeExpressADView)) {
                return;
            }
            if (item.action > maxLoadedAdIndex) {
                maxLoadedAdIndex = item.action;
            }
            LogUtil.log("i = " + item.action
                    + ",size() = " + adItems.size() + ",title = " + ((NativeExpressADView) adItems.get(item.action).ad).getBoundData().getTitle());
            ((NativeExpressADView) adItems.get(item.action).ad).setTag(position);
            view.showNativeAd((NativeExpressADView) adItems.get(item.action).ad);

            UserStatHelper.reportEventWithKeyValue("FeedAdsExposure", channel,
                    String.valueOf(position));
        }
    }

    private void bindValbeVik(MaterialCardADCellLayout view, MaterialItem item, int position) {
        view.setPlaceholderImage(R.color.bg_list_img_default_color);

        if (null == item) {
            view.setVisibility(View.GONE);
        } else {
            if (item.action < 0 || item.action >= adItems.size()
                    || !(adItems.get(item.action).ad instanceof ValbeVikRsp)) {
                return;
            }
            if (item.action > maxLoadedAdIndex) {
                maxLoadedAdIndex = item.action;
            }

            LogUtil.log("i = " + item.action
                    + ",hasLoadADIndex = " + maxLoadedAdIndex + ",size() = " + adItems.size());
            view.bindValbeVik((ValbeVikRsp) adItems.get(item.action).ad);

            bindValbeVikClickListener(view, (ValbeVikRsp) adItems.get(item.action).ad);
        }
    }

    /**
     * After each insertion isMixed is recomputed over the whole data set, not only the added
     * items.
     */
    @Override
    public void addData(int position, @NonNull MaterialItem item) {
        super.addData(position, item);
        updateMixedFlag(getData());
    }

    @Override
    public void addData(@NonNull Collection<? extends MaterialItem> newData) {
        super.addData(newData);
        updateMixedFlag(getData());
    }

    @Override
    public void addData(int position, @NonNull Collection<? extends MaterialItem> newData) {
        super.addData(position, newData);
        updateMixedFlag(getData());
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialItem item) {
        // The adapter position is used for margins and for the positions in the exposure reports.
        int adapterPosition = helper.getAdapterPosition();
        MaterialCardADCellLayout materialCell = helper.getView(R.id.material_card_cell);

        super.applyItemMargins(adapterPosition, materialCell);
        int itemViewType = item.getItemType();

        switch (itemViewType) {
        case 1: {
            bindNativeExpressAd(materialCell, item, adapterPosition);
            break;
        }
        case 2: {
            bindValbeVik(materialCell, item, adapterPosition);
            break;
        }
        default: {
            bindNormalItem(materialCell, item, adapterPosition);
            break;
        }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag's type chooses the path: MaterialItem or ValbeVikRsp. Any other tag, or no tag,
        // does nothing.
        Object itemObj = v.getTag(R.layout.material_list_card_single_item_layout);
        if (itemObj instanceof MaterialItem) {
            MaterialItem item = (MaterialItem) itemObj;

            if (AdSelector.isExternalAdType1(item)) {
                // Action 2 starts an install, action 1 opens the URL, and any other value only
                // sends the click reports.
                if (item.action == 2) {
                    ApkUpgradeUtils.startApkUpgrade(context, item.action_url, item.app_name,
                            item.app_package, item.class_name);
                } else if (item.action == 1) {
                    UrlActionRouter.handleUrl(context, item.action_url);
                }

                // 精确到素材ID
                UserStatHelper.reportEventWithKeyValue("MainListAdsClick", "AGENT",
                        item.bi_id);

                // This plain tag holds the position that bindNormalItem stored for external ad
                // entries.
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int position = (int) tag;
                    UserStatHelper.reportEventWithKeyValue("FeedAdsClick", channel,
                            String.valueOf(position));
                }
            } else if (AdSelector.isAdCategory(item)) { // 处理分类广告
                UrlActionRouter.handleUrl(context, item.action_url);
            } else {
                handleItemClick(item);
            }
        } else if (itemObj instanceof ValbeVikRsp) {
            ValbeVikRsp item = (ValbeVikRsp) itemObj;
            // The coordinates come from the latest touch that onTouch recorded on a ValbeVikRsp
            // cell.
            item.setOnTouchDownX(touchDownX);
            item.setOnTouchDownY(touchDownY);
            item.setOnTouchUpX(touchUpX);
            item.setOnTouchUpY(touchUpY);
            item.onValbeVikRspItemClick(context, 3);
        }
    }

    /**
     * maxLoadedAdIndex is not reset here; call resetAdIndex as well, or getRemainingAdCount will
     * go below zero.
     */
    public void clearAdItems() {
        adItems.clear();
    }

    /**
     * The adapter's own list is returned, so changes made by a caller affect later binding.
     */
    public List<AdWrapper> getAdItems() {
        return adItems;
    }

    public int getRemainingAdCount() {
        return adItems.size() - (maxLoadedAdIndex + 1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getRawX();
            touchDownY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpX = event.getRawX();
            touchUpY = event.getRawY();
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

    @Override
    public void setNewData(@Nullable List<MaterialItem> newData) {
        super.setNewData(newData);
        // A null list leaves isMixed as it was.
        updateMixedFlag(newData);
    }

    public void resetAdIndex() {
        maxLoadedAdIndex = -1;
    }

    /**
     * The channel is attached to exposure and click reports and passed to Toutiao ad cells.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }
}
