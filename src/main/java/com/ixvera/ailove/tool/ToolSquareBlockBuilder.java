/*
 * Builds one recommendation block into a vertical LinearLayout as rows of two tool cards, adding a
 * divider after every block except the last. The constructor tags the container with the builder,
 * styles it and sizes cards from the screen width. bindBlocks then clears the container and adds
 * rows for the block at the given index. Each card carries its ToolSquareCellUnit in its tag for
 * the shared click listener. Each filled card also gets a delete listener whose tooltip can
 * replace the item on screen and in the block's own item list.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.bi.wup.ZB.RecomBlock;
import com.duowan.bi.wup.ZB.RecomItem;
import com.ixtebex.lang.utils.NetUtils;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ToolSquareCellUnit;
import com.ixvera.ailove.proto.wup.StickerOperateRequest;
import com.ixvera.ailove.tool.view.ToolMaterialCardCellLayout;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.view.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广场block构建器
 */
public class ToolSquareBlockBuilder {

    private int cardWidth;
    private int itemHeight;

    private Context context;
    private LinearLayout container;
    private View.OnClickListener clickListener;
    /**
     * Holds the same list object as the bound block's vItem, so replacements made by delete
     * listeners change that block's data.
     */
    private ArrayList<RecomItem> blockItems;

    ToolSquareBlockBuilder(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
        // Tagging the container with its builder lets code that holds only the view reach this
        // builder.
        container.setTag(this);
        initClickListener();
        initStyle();
    }

    /**
     * 绑定数据
     */
    public void bindBlocks(List<RecomBlock> blocks, int index) {

        // Every call starts from an empty container, so binding the same container again rebuilds
        // it rather than appending to it.
        container.removeAllViews();

        if (blocks == null || blocks.size() <= 0) {
            container.setVisibility(View.GONE);
            return;
        }

        // index must lie within the range of blocks; a non-empty list is the only check made.
        final RecomBlock block = blocks.get(index);

        // Only style type 1 is rendered; any other style hides the container.
        if (block.iStyleType != 1) {
            container.setVisibility(View.GONE);
            return;
        }

        blockItems = block.vItem;

        if (blockItems == null || blockItems.size() <= 0) {
            container.setVisibility(View.GONE);
            return;
        }

        final int blockItemSize = blockItems.size();
        // 5 items give 3 rows: [0,2), [2,4) and [4,5), with the last row ending at the list size.
        final int rowCount = (int) Math.ceil(blockItemSize / 2.0); //保证每行都有两个兔

        for (int i = 0; i < rowCount; i++) {
            final int from = 2 * i;
            final int count = 2 * (i + 1);
            final int to =  i == rowCount - 1 ? blockItemSize : count;
            addRow(this.blockItems.subList(from, to));
        }

        // The separating view is added only below a block that is not the last one in the list.
        if (index < blocks.size() - 1) {
            container.addView(createDivider());
        }

        container.setVisibility(View.VISIBLE);

    }

    private void initStyle() {
        int margin = DensityUtil3.dpToPx(5); // 边距
        int screenWidth = ScreenUtils.getScreenWidth(AppContextUtils.getApplication());
        // Two cards share the width left after three 5 dp margins: 1080 px at 15 px per 5 dp gives
        // (1080 - 45) / 2 = 517 px.
        cardWidth = (screenWidth - 3 * margin) / 2;
        itemHeight = DensityUtil3.dpToPx(200);

        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setDividerDrawable(context.getResources().getDrawable(R.drawable.tool_square_horizontal_divider));
        container.setDividerPadding(DensityUtil3.dpToPx(5));
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    private void addRow(List<RecomItem> itemPair) {

        LinearLayout rowContainer = createRow();

        // Two cells are created for every row, so a one-item row still gets a second cell that has
        // no data and no listeners.
        final int cellTotal = 2;
        final int itemTotal = itemPair.size();
        ToolMaterialCardCellLayout cellLayout;
        RecomItem item;

        // One LayoutParams object is shared by both cells of the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cardWidth, itemHeight);
        for (int i = 0; i < cellTotal; i++) {
            cellLayout = new ToolMaterialCardCellLayout(context);
            if (i < itemTotal) {
                item = itemPair.get(i);
                bindCell(cellLayout, ToolSquareCellUnit.instanceFromRecomItem(item));
                //在卡片上设置删除监听
                CardDeleteTooltipListener deleteTooltipListener = new CardDeleteTooltipListener();
                // The listener gets the whole blockItems list so a replacement can be written back
                // at the item's position.
                deleteTooltipListener.setItems(blockItems);
                deleteTooltipListener.setItem(item);
                deleteTooltipListener.setCell(cellLayout);
                cellLayout.setDeleteClickListener(deleteTooltipListener);

            }
            rowContainer.addView(cellLayout, lp);
        }

        container.addView(rowContainer);
    }

    //创建卡片的"列"容器
    private LinearLayout createRow() {
        LinearLayout rowContainer = new LinearLayout(context);
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        rowContainer.setGravity(Gravity.CENTER);
        rowContainer.setDividerDrawable(context.getResources().getDrawable(R.drawable.tool_square_card_vertical_divider));
        rowContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        rowContainer.setPadding(DensityUtil3.dpToPx(3), 0, DensityUtil3.dpToPx(3), 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        rowContainer.setLayoutParams(lp);
        return rowContainer;
    }

    //创建一个分隔线
    private View createDivider() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil3.dpToPx(4));
        View divider = new View(context);
        divider.setBackgroundColor(0xFFF5F5F5);
        divider.setLayoutParams(lp);
        return divider;
    }

    //单个
    private void bindCell(ToolMaterialCardCellLayout cell, ToolSquareCellUnit unit) {
        cell.bindData(unit, true);
        // The unit tag is how clickListener finds what was tapped.
        cell.setTag(unit);
        cell.setOnClickListener(clickListener);
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolSquareCellUnit unit = getUnitFromView(v);
                if (unit == null) return;

                String url = unit.actionUrl();
                if (!TextUtils.isEmpty(url)) {
                    Map<String, String> params = UrlStringUtils.parseQueryParams(url);
                    if (params != null && params.size() > 0) {
                        String action = params.get("action");
                        //部分action需拼接来源参数
                        if ("clist".equals(action) ||
                                "weixin".equals(action) ||
                                "domake".equals(action)) {
                            // The source flag is appended with '&' only when the URL parses to at
                            // least one query parameter and its action is clist, weixin or domake.
                            url += "&from_flag=1";
                        }

                    }

                    //统计
                    if ("emoji".equalsIgnoreCase(unit.cateType())) {
                        // params can be null here because the report branch runs whatever the
                        // parse returned; a missing listid is reported as an empty string.
                        String listId = params == null ? null : params.get("listid");
                        listId = listId == null ? "" : listId;
                        StickerOperateRequest.reportStickerOperate(1, listId, 4, 1);
                    }
                    // Any non-empty URL is routed, with the flag appended when it applied.
                    UrlActionRouter.handleUrl(context, url);
                }
            }
        };
    }

    private ToolSquareCellUnit getUnitFromView(View view) {
        Object unitTag = view.getTag();
        if (unitTag != null && unitTag instanceof ToolSquareCellUnit) {
            return (ToolSquareCellUnit) unitTag;
        }
        return null;
    }

    /**
     * 删除监听事件
     */
    private class CardDeleteTooltipListener implements View.OnClickListener {

        private ToolMaterialCardCellLayout cell;
        private RecomItem item;
        private ArrayList<RecomItem> items;

        @Override
        public void onClick(View v) {

            // Kept before the tooltip is shown because the callback reassigns item, and the old
            // value is still needed to find its place in the list.
            final RecomItem tmpItem = this.item;
            final ToolMainTooltip tooltip = new ToolMainTooltip(v, cell.getLayoutParams());
            tooltip.show(tmpItem, new ToolMainTooltip.TipReportCallBack<RecomItem, ArrayList<RecomItem>>() {
                @Override
                public void onTipCallback(RecomItem tipItem, ArrayList<RecomItem> recomList) {
                    if (recomList != null && recomList.size() > 0) {
                        RecomItem rItem = recomList.get(0);
                        item = rItem;
                        bindCell(cell, ToolSquareCellUnit.instanceFromRecomItem(rItem));
                        // The index is read before removal so the replacement lands in the same
                        // slot: replacing the second of four items puts rItem at index 1. If
                        // tmpItem is no longer in the list, nothing is inserted.
                        int index = items.indexOf(tmpItem);
                        boolean removeSuccess = items.remove(tmpItem);
                        if (removeSuccess) {
                            items.add(index, rItem);
                        }
                    } else {
                        // An empty result shows a message only when there is no network; otherwise
                        // nothing is shown.
                        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                            ToastHelper.showNetworkError(R.string.net_null);
                        }
                    }
                }
            });
        }

        public void setCell(ToolMaterialCardCellLayout cell) {
            this.cell = cell;
        }

        public void setItem(RecomItem item) {
            this.item = item;
        }

        public void setItems(ArrayList<RecomItem> items) {
            this.items = items;
        }

    }

}
