/*
 * Adapts category responses into list rows, each with a title, a check-all button, a divider and a
 * horizontal strip of material cards. getView inflates a row or reuses it through the holder kept
 * in its tag. updateCards then reconciles the strip's child cards with the category's item list
 * instead of rebuilding them. The first parent seen is kept so isAnyScrolled can inspect the
 * visible rows' scroll views. Card width and height are static and are recomputed by each
 * constructor.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.BaseDataAdapter;
import com.ixvera.ailove.entity.ProGetMaterialSortListRsp;
import com.ixvera.ailove.tool.view.MaterialAllSortHorizontalScrollView;
import com.ixvera.ailove.tool.view.MaterialCardCellLayout;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.belvoza.biger.BiBaseListView;

import java.util.List;

public class MaterialSortListAdapter extends BaseDataAdapter<ProGetMaterialSortListRsp> {

    /**
     * Static, so all instances share the size computed by the most recent constructor.
     */
    private static int itemWidth;
    private static int itemHeight;

    private BiBaseListView listView;
    private boolean loaded = false;

    public MaterialSortListAdapter(Context context) {
        super(context);
        itemWidth = calcCardWidth(4);
        // Height is the card width plus 31 dp, the same 31 passed to setTextMetrics on each card.
        itemHeight = itemWidth + ScreenUtils.dp2px(context, 31.0F);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProGetMaterialSortListRsp rsp;

        // Captures the first parent as the list and casts it to BiBaseListView. isAnyScrolled
        // depends on this and returns false until a row has been bound.
        if (listView == null && parent != null) {
            listView = (BiBaseListView) parent;
        }

        SortViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.material_all_sort_list_item, parent, false);
            holder = new SortViewHolder(convertView);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }

        rsp = getItem(position);
        if (rsp != null) {
            holder.titleView.setText(rsp.name);
            updateCards(holder, rsp);

            //查阅全部按钮
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rsp is final and captured, so the button opens the URL of the category bound
                    // at this position. A recycled row gets a new listener on each bind.
                    UrlActionRouter.handleUrl(context, rsp.url);
                    EventReporter.reportEvent(context, "CategoryPageCheckAllBtnClick");

                }
            });

            //分割线
            if (position == getCount() - 1) {
                // The last row hides its divider. The else branch makes it visible again because a
                // recycled view may earlier have been the last row.
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    /**
     * 判断ListView内是否有滚动条滚动过
     */
    public boolean isAnyScrolled() {
        // Checks only the rows currently attached to the list, returning true as soon as one row's
        // strip reports isTouching.
        if (listView != null && listView.getChildCount() > 0) {
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = listView.getChildAt(i);
                Object childTag = child.getTag();
                if (childTag != null && childTag instanceof SortViewHolder) {
                    MaterialAllSortHorizontalScrollView horizontalScrollView = ((SortViewHolder) childTag).sortScrollView;
                    if (horizontalScrollView != null && horizontalScrollView.isTouching()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Reconciles the strip's card views with rsp.list instead of rebuilding them. An empty strip
     * is filled, a shorter list trims the tail, a longer list appends, and an equal count rebinds
     * in place. A null or empty list removes the old cards.
     */
    private void updateCards(SortViewHolder holder, ProGetMaterialSortListRsp rsp) {
        if (holder == null || rsp == null) return;

        if (rsp.list == null || rsp.list.size() <= 0) {
            holder.itemSetLayout.removeAllViews();
            return;
        }

        final int newCardCnt = rsp.list.size();
        final int oldCardCnt = holder.itemSetLayout.getChildCount();

        // An empty strip is filled directly without the refresh pass, since createCard already
        // binds each card.
        if (holder.itemSetLayout.getChildCount() == 0) {
            fillCards(holder, rsp);
            return;
        }

        // Cards are reused by position; only the count difference is added or removed before
        // refreshCards rebinds every card.
        if (newCardCnt < oldCardCnt) {
            trimCards(holder, rsp);
            return;
        } else if (newCardCnt > oldCardCnt) {
            appendNewCards(holder, rsp);
            return;
        }


        refreshCards(holder, rsp);
        return;
    }

    private void refreshCards(SortViewHolder holder, ProGetMaterialSortListRsp rsp) {
        if (holder == null || rsp == null) return;

        if (rsp.list == null || rsp.list.size() <= 0) return;

        // Runs only when the strip and the list have the same count, which trimCards and
        // appendNewCards establish before calling it.
        if (holder.itemSetLayout.getChildCount() != rsp.list.size()) return;

        // Scrolls the strip back to the start, since the rebound cards may belong to a different
        // category.
        holder.sortScrollView.scrollTo(0, 0);

        for (int i = 0; i < rsp.list.size(); i++) {

            final MaterialItem item = rsp.list.get(i);
            final MaterialCardCellLayout cardCellLayout = (MaterialCardCellLayout) holder.itemSetLayout.getChildAt(i);

            // Size, text metrics, data and a new click listener are reapplied to every card with
            // the same settings createCard uses, so reused cards match fresh ones.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            cardCellLayout.setLayoutParams(lp);
            cardCellLayout.setTextMetrics(31, 12);
            cardCellLayout.setTextPaddingBottomDp(2);
            cardCellLayout.bindData(item, true);
            cardCellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialEditActivity.start(context, item, null);
                    EventReporter.reportEvent(context, "CategoryPageRecomMaterialItemClick");
                }
            });
        }

    }

    private void fillCards(SortViewHolder holder, ProGetMaterialSortListRsp rsp) {
        if (holder == null || rsp == null) return;

        if (rsp.list == null || rsp.list.size() <= 0) return;

        for (int i = 0; i < rsp.list.size(); i++) {
            holder.itemSetLayout.addView(createCard(rsp.list.get(i)), i);
        }
    }

    private void trimCards(SortViewHolder holder, ProGetMaterialSortListRsp rsp) {
        if (holder == null || rsp == null) return;

        if (rsp.list == null || rsp.list.size() <= 0) return;

        final int newCardCnt = rsp.list.size();
        final int oldCardCnt = holder.itemSetLayout.getChildCount();

        // Removes from the end so earlier indices stay valid: with 5 old cards and 3 new items,
        // index 4 is removed and then index 3.
        for (int i = oldCardCnt - 1; i >= newCardCnt; i--) {
            holder.itemSetLayout.removeViewAt(i);
        }

        refreshCards(holder, rsp);
    }

    private void appendNewCards(SortViewHolder holder, ProGetMaterialSortListRsp rsp) {
        if (holder == null || rsp == null) return;

        if (rsp.list == null || rsp.list.size() <= 0) return;

        final int newCardCnt = rsp.list.size();
        final int oldCardCnt = holder.itemSetLayout.getChildCount();

        // Adds cards for the extra items: with 2 old cards and 5 new items, cards go in at indices
        // 2, 3 and 4. refreshCards then rebinds all five, including the new ones.
        for (int i = oldCardCnt; i < newCardCnt; i++) {
            holder.itemSetLayout.addView(createCard(rsp.list.get(i)), i);
        }

        refreshCards(holder, rsp);
    }

    /**
     * 素材となるlayout
     */
    private MaterialCardCellLayout createCard(final MaterialItem item) {
        MaterialCardCellLayout cardCellLayout = new MaterialCardCellLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        cardCellLayout.setLayoutParams(lp);
        cardCellLayout.setTextMetrics(31, 12);
        cardCellLayout.setTextPaddingBottomDp(2);
        cardCellLayout.bindData(item, true);
        cardCellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialEditActivity.start(context, item, null);
                EventReporter.reportEvent(context, "CategoryPageRecomMaterialItemClick");
            }
        });
        return cardCellLayout;
    }

    /**
     * 计算素材的宽度
     */
    private int calcCardWidth(int contentDivisorNum) {
        int screenWidth = ScreenUtils.getScreenWidth(AppContextUtils.getApplication());
        int hrzPaddingWidth = contentDivisorNum * DensityUtil3.dpToPxWithMetrics(10.0F, AppContextUtils.getApplication().getResources().getDisplayMetrics());
        // Splits the width left after contentDivisorNum 10 dp gaps into elevenths and takes three,
        // dividing before multiplying. At 1080 px and 30 px per 10 dp, (1080 - 120) / 11 = 87,
        // then 87 * 3 = 261.
        return (screenWidth - hrzPaddingWidth) / 11 * 3;
    }

    private static class SortViewHolder {
        View divider;
        View moreButton;
        TextView titleView;
        LinearLayout itemSetLayout;
        MaterialAllSortHorizontalScrollView sortScrollView;

        SortViewHolder(View view) {
            divider = view.findViewById(R.id.divider);
            moreButton = view.findViewById(R.id.btn_more);
            titleView = view.findViewById(R.id.title_tv);
            itemSetLayout = view.findViewById(R.id.item_set_layout);
            sortScrollView = view.findViewById(R.id.sort_hor_scroll);
            // The tag is read back by getView for reuse and by isAnyScrolled to reach each row's
            // scroll view.
            view.setTag(this);
        }
    }

}
