/*
 * Adapts a flat list of MaterialItem into list rows that each hold two card cells, and routes card
 * taps to ad actions or the material editor. updateItems refreshes the isMixed flag that every
 * bound cell receives. getCount and getRowItems split the list into pairs, and getView reuses the
 * holder kept in the row's tag before binding the pair. Each cell's tag holds its item, which
 * onClick reads back to choose the action.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.BaseDataAdapter;
import com.ixvera.ailove.proto.wup.ReportBiCostTime;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.tool.view.MaterialCardCellLayout;
import com.ixvera.ailove.utils.AdSelector;
import com.ixvera.ailove.utils.ApkUpgradeUtils;
import com.ixvera.ailove.utils.UrlActionRouter;

import java.util.List;

/**
 * 素材的card适配器
 *
 * 注意{@link #sourceType}的设置
 */
public class MaterialCardGridAdapter extends BaseDataAdapter<MaterialItem> implements View.OnClickListener {

    /**
     * Sent unchanged with the cost-time report and to gotoMaterialEdit in reportAndOpen.
     */
    protected int sourceType;

    protected boolean isMixed = false;

    public MaterialCardGridAdapter(Context context,int sourceType) {
        super(context);
        this.sourceType = sourceType;
    }

    @Override
    public void updateItems(List<MaterialItem> items, boolean clear) {
        super.updateItems(items, clear);
        // Uses this.items, the list as held after the base update, rather than the items argument.
        updateMixedFlag(this.items);
    }

    /**
     * 保证每行都有两个{@link MaterialCardCellLayout}
     */
    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        // Rounds up so an odd last item still gets a row: 5 items give ceil(2.5) = 3 rows.
        return (int) Math.ceil(items.size() / 2.0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardPairViewHolder holder;
        if (convertView != null) {
            // The holder was stored as the tag by the CardPairViewHolder constructor when this row
            // was first inflated.
            holder = (CardPairViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.material_list_card_item_layout, parent, false);
            holder = new CardPairViewHolder(convertView);
        }
        // Placeholders are set on every bind, new or recycled, before the cells receive their
        // items.
        setPlaceholders(holder);
        bindRow(position, holder);
        return convertView;
    }

    /**
     * 裁剪出第position行的2个item
     */
    protected List<MaterialItem> getRowItems(int position) {
        final int total = getCount();
        if (position >= total) {
            return null;
        }

        // Row position covers items 2*position up to 2*position+2, except the last row, which ends
        // at items.size(); with 5 items, row 1 is [2,4) and row 2 is [4,5).
        final int from = 2 * position;
        final int count = 2 * (position + 1);
        final int to =  position == total - 1 ? items.size() : count;

        return items.subList(from, to);
    }

    private static class CardPairViewHolder {
        MaterialCardCellLayout cellOne;
        MaterialCardCellLayout cellTwo;

        CardPairViewHolder(View view) {
            cellOne = view.findViewById(R.id.material_card_cell_one);
            cellTwo = view.findViewById(R.id.material_card_cell_two);
            view.setTag(this);
        }
    }

    private void updateMixedFlag(List<MaterialItem> items) {
        if (items == null) return;
        int gifCnt = 0, videoCnt = 0;
        final int totalSize = items.size();
        for (MaterialItem item : items) {
            if (item == null) continue;
            if ("video".equalsIgnoreCase(item.bi_cate_type)) {
                videoCnt += 1;
            } else if ("gif".equalsIgnoreCase(item.bi_cate_type)) {
                gifCnt += 1;
            }
        }

        // The list counts as mixed only when it is not all video, not all gif and not all video
        // plus gif. For example, 3 video, 2 gif and 5 other items give true, while an empty list
        // gives false because 0 equals totalSize. Null entries count in totalSize but in neither
        // tally.
        isMixed = (gifCnt != totalSize) && (videoCnt != totalSize) && (videoCnt + gifCnt != totalSize);
    }

    private void setPlaceholders(CardPairViewHolder holder) {
        holder.cellOne.setPlaceholderImage(R.color.bg_list_img_default_color);
        holder.cellTwo.setPlaceholderImage(R.color.bg_list_img_default_color);
    }

    private void bindCellItem(MaterialCardCellLayout layout, MaterialItem item) {
        // Keyed by the layout id so onClick can fetch the item with the same key.
        layout.setTag(R.layout.material_list_card_item_layout, item);
        layout.setOnClickListener(this);
    }

    private void bindRow(int position, CardPairViewHolder holder) {
        List<MaterialItem> rowItems = getRowItems(position);

        if (rowItems == null || rowItems.size() == 0) {
            holder.cellOne.setVisibility(View.GONE);
            holder.cellTwo.setVisibility(View.GONE);
            return;
        }

        MaterialItem itemOne = null, itemTwo = null;
        final int size = rowItems.size();

        if (size > 0) {
            itemOne = rowItems.get(0);
            bindCellItem(holder.cellOne, itemOne);
        }

        if (size > 1) {
            itemTwo = rowItems.get(1);
            bindCellItem(holder.cellTwo, itemTwo);
        }

        // Both cells are bound even when the row has one item, so cellTwo then receives null.
        holder.cellOne.bindData(itemOne, isMixed);
        holder.cellTwo.bindData(itemTwo, isMixed);

    }

    @Override
    public void onClick(View v) {
        Object o = v.getTag(R.layout.material_list_card_item_layout);
        if (o != null && o instanceof MaterialItem) {
            final MaterialItem item = (MaterialItem) o;

            // Checks run in order and the first match wins. External ad type 1 dispatches on
            // action: 2 starts an APK upgrade, 1 opens the URL, others do nothing. An ad category
            // opens the URL, type 2 does nothing, and anything else is reported and opened.
            if (AdSelector.isExternalAdType1(item)) {
                switch (item.action) {
                    case 2:
                        ApkUpgradeUtils.startApkUpgrade(context, item.action_url, item.app_name, item.app_package, item.class_name);
                        break;

                    case 1:
                        UrlActionRouter.handleUrl(context, item.action_url);
                        break;
                    default:
                        break;
                }
                return;
            }

            if (AdSelector.isAdCategory(item)) {
                UrlActionRouter.handleUrl(context, item.action_url);
                return;
            }

            if (AdSelector.isType2(item)) {
                return;
            }

            reportAndOpen(item);

        }
    }

    protected void reportAndOpen(MaterialItem item) {
        if (item == null) return;
        // Adds the milliseconds since costEnd to the shared costTotal and divides by 1000; 1500 ms
        // since costEnd with costTotal 500 gives (1500 + 500) / 1000 = 2.
        ReportBiCostTime.costTotal = (System.currentTimeMillis() - ReportBiCostTime.costEnd + ReportBiCostTime.costTotal) / 1000;
        ReportBiCostTime costTimeRequest = new ReportBiCostTime(item.bi_id, 4, (int) ReportBiCostTime.costTotal, sourceType);
        StatMaster.send(costTimeRequest);
        ReportBiCostTime.timing = true;
        // With a preview image the whole item goes to the editor; otherwise only its bi_id is
        // passed.
        if (!TextUtils.isEmpty(item.bi_preview_img)) {
            UrlActionRouter.gotoMaterialEdit(context, item, null, 4, sourceType);
        } else {
            UrlActionRouter.gotoMaterialEdit(context, null, item.bi_id, 4, sourceType);
        }
    }

}
