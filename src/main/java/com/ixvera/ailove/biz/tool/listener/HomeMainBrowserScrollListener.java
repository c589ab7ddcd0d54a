/*
 * Reports which feed items are on screen to HomeMainStatTracker as a map of BrowserBean records.
 * Every scroll callback, and every refreshExposure call, re-reads the visible position range from
 * the RecyclerView and walks it against the adapter's data. Plain material items become beans
 * keyed by their bi_id, and items that AdSelector.isType5 accepts become beans keyed by "spin_ad_"
 * plus their action index. flushExposure only clears the tracker, and headerCount is read once
 * from the adapter when the listener is built.
 */
package com.ixvera.ailove.biz.tool.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vi.basesdk.pojo.BrowserBean;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.biz.tool.adapter.ToolMainMaterialAdapter;
import com.ixvera.ailove.entity.ValbeVikRsp;
import com.ixvera.ailove.statistics.HomeMainStatTracker;
import com.ixvera.ailove.tool.MaterialCardRecyclerViewAdapter;
import com.ixvera.ailove.utils.AdSelector;
import com.belvoza.hiidostatis.defs.obj.Property;

import java.util.HashMap;
import java.util.List;

import recycler.VisiblePositions;

import app.metadata.AdWrapper;

import app.AppContext;

/**
 * The adapter type matters only for the ad branch, where the list of ad wrappers comes from
 * getItems on a ToolMainMaterialAdapter or from getAdItems on a MaterialCardRecyclerViewAdapter.
 */
public class HomeMainBrowserScrollListener<T extends BaseQuickAdapter> extends RecyclerView.OnScrollListener {

    private int headerCount;

    private RecyclerView recyclerView;

    private int scrollState;

    private T adapter;

    public HomeMainBrowserScrollListener(RecyclerView recyclerView, T adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;

        // The header count is captured here once, so headers added or removed later are not
        // reflected in the position arithmetic.
        headerCount = adapter.getHeaderLayoutCount();
    }

    /**
     * Builds a fresh map on each call and sends it only when it is non-empty, so a pass that finds
     * nothing reportable makes no tracker call.
     */
    private void reportVisibleItems() {

        int first = VisiblePositions.findFirstVisiblePosition(recyclerView) + headerCount;
        int last = VisiblePositions.findLastVisiblePosition(recyclerView) + headerCount;

        HashMap<String, BrowserBean> items = new HashMap<>();
        // The sign test runs on the header-shifted values, so with headerCount 0 a negative result
        // from either lookup skips the whole pass.
        if ((first >= 0) && (last >= 0)) {
            last -= headerCount;
            for (int i = first - headerCount; i <= last; i++) {
                // Positions past the end of the data list are skipped rather than ending the loop,
                // because later positions are just as far out of range.
                if (i >= adapter.getData().size()) {
                    continue;
                }
                // Every branch casts the adapter item to MaterialItem, and any exception raised by
                // the lookup, the casts or the builders is caught per position, so one bad row
                // does not stop the rest of the range.
                try {
                    MaterialItem item;
                    if (adapter instanceof ToolMainMaterialAdapter) {
                        item = (MaterialItem) adapter.getItem(i);
                    } else if (adapter instanceof MaterialCardRecyclerViewAdapter) {
                        item = (MaterialItem) adapter.getItem(i);
                    } else {
                        item = (MaterialItem) adapter.getItem(i);
                    }
                    if (item != null && item.bi_id != null && !AdSelector.isExternalAd(item) && !AdSelector.isAdCategory(item)) {
                        Property property = new Property();
                        property.putString("key1", item.bi_id);
                        // The reported position is 1-based, so i = 0 becomes "1".
                        property.putString("key2", String.valueOf(i + 1));
                        property.putString("key3", item.dispatchId);
                        property.putString("key4", item.strategy);
                        property.putString("key5", String.valueOf(item.score));

                        BrowserBean bean = new BrowserBean.Builder()
                                .id(item.bi_id)
                                .uid(AppContext.getUid())
                                .eid("13101")
                                .labId("0001")
                                .property(property)
                                .clientTimestampS(System.currentTimeMillis())
                                .build();

                        // Keying by bi_id means two rows with the same id in one pass collapse
                        // into a single entry, and the later row wins.
                        items.put(item.bi_id, bean);
                    } else if (AdSelector.isType5(item)) {
                        List ads = null;
                        if (adapter instanceof ToolMainMaterialAdapter) {
                            ads = ((ToolMainMaterialAdapter) adapter).getItems();
                        } else if (adapter instanceof MaterialCardRecyclerViewAdapter) {
                            ads = ((MaterialCardRecyclerViewAdapter) adapter).getAdItems();
                        }

                        // item.action is used as an index into the ad list; the size check keeps
                        // it from running past the end, and the instanceof test skips wrappers
                        // whose ad is not a ValbeVikRsp.
                        if (ads != null && ads.size() > item.action && ((AdWrapper) ads.get(item.action)).ad instanceof ValbeVikRsp) {
                            ValbeVikRsp valbeVikRsp = (ValbeVikRsp) ((AdWrapper) ads.get(item.action)).ad;
                            String id = "spin_ad_" + item.action;
                            items.put(id, new BrowserBean.Builder().id(id).ext(valbeVikRsp).clientTimestampS(System.currentTimeMillis()).build());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (items.size() > 0) {
                HomeMainStatTracker.getInstance().track(items);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        reportVisibleItems();
    }

    public void refreshExposure() {
        reportVisibleItems();
    }

    /**
     * Only clears the tracker; it does not touch the scroll state or trigger a new report.
     */
    public void flushExposure() {
        HomeMainStatTracker.getInstance().clear();
    }

}
