/*
 * Binds a horizontal strip of category cells, each showing an icon and name, and reports category
 * exposures to HiidoSDK. The constructor sizes every cell once, so that 5.5 cells fill the screen
 * width after a left edge inset, and convert applies that width plus the inset on the first cell
 * only. Exposures are reported only while dataFrom is DataFrom.Net. Either reportVisibleCategories
 * reports the whole visible range on demand, or onViewAttachedToWindow reports each cell as it
 * attaches when reportEnabled is also set. Callers must call setDataFrom before either path
 * reports anything.
 */
package com.ixvera.ailove.biz.tool.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.vi.network.util.DataFrom;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.MainCategory;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.belvoza.hiidostatis.api.HiidoSDK;
import com.belvoza.hiidostatis.defs.obj.Property;

import app.AppContext;

import java.util.List;

public class ToolMainCategoryAdapter extends BaseQuickAdapter<MainCategory, BaseViewHolder> {



    /**
     * Width in pixels forced onto every cell's root view; computed once, so it won't follow a
     * later screen width change.
     */
    private final int itemWidth;

    /**
     * Gates only the per-attach report; reportVisibleCategories ignores it. Defaults to false.
     */
    private boolean reportEnabled;

    /**
     * 11dp in pixels, used both as the first cell's left padding and as the width removed before
     * dividing.
     */
    private final int edgePadding;

    private Context context;

    public ToolMainCategoryAdapter(Context context) {
        super(R.layout.tool_main_category_item_layout);
        this.context = context;

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;


        // Example: screen 1080px at density 3 gives edgePadding 33 and itemWidth (1080 - 33) / 5.5
        // = 190.36, truncated to 190.
        edgePadding = (int) (11 * context.getResources().getDisplayMetrics().density);

        // 一屏显示 5.5 个分类
        itemWidth = (int) ((screenWidth - edgePadding) / 5.5f);
    }



    @Override
    protected void convert(BaseViewHolder holder, MainCategory item) {
        SimpleDraweeView image = holder.getView(R.id.category_icon_sdv);
        TextView name = holder.getView(R.id.category_name_tv);
        ImageSelectorUtil.loadPathDefaultSize(image, item.icon);

        name.setText(item.name);

        View view = holder.getView(R.id.convert_view);
        view.getLayoutParams().width = itemWidth;

        // Non-head cells get padding 0 explicitly, because a recycled view may still carry the
        // head's left padding.
        int pos = holder.getAdapterPosition();
        boolean isHead = (pos == 0);

        view.setPadding(isHead ? edgePadding : 0, 0, 0, 0);
    }

    /**
     * Null until setDataFrom is called, which suppresses every report.
     */
    private DataFrom dataFrom;


    /**
     * Reports each data position between the first and last visible items inclusive, skipping
     * positions past the data size. Returns silently if there is no RecyclerView, the layout
     * manager is not linear, or nothing is visible.
     */
    public void reportVisibleCategories() {
        if (getRecyclerView() == null || getRecyclerView().getLayoutManager() == null) {
            return;
        }

        if (DataFrom.Net != dataFrom) return;

        if (getRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
            if( linearLayoutManager == null) return;

            int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
            // findFirstVisibleItemPosition returns -1 when no item is visible.
            if (firstVisible < 0 || lastVisible < firstVisible) return;

            List<MainCategory> categories = getData();
            if (categories == null) return;

            for (int i = firstVisible; i <= lastVisible; i++) {

                if(categories.size() > i){
                    MainCategory category = categories.get(i);
                    reportCategoryShow(category,i);
                }

            }
        }
    }

    /**
     * Position is 0-based but sent 1-based, so the first cell is reported as "1".
     */
    public void reportCategoryShow(MainCategory category,int position) {
        if (category == null) return;
        Property property = new Property();
        property.putString("key1", category.name);
        property.putString("key2", String.valueOf(position + 1));
        HiidoSDK.instance().reportTimesEvent(AppContext.getContext(), "13201", "0004", property);
    }


    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (DataFrom.Net == dataFrom) {
            if(reportEnabled && holder != null && getData() != null) {
                reportCategoryShow(getData().get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        }
    }

    public void setDataFrom(DataFrom dataFrom) {
        this.dataFrom = dataFrom;
    }

    public void setReportEnabled(boolean enabled) {
        this.reportEnabled = enabled;
    }
}
