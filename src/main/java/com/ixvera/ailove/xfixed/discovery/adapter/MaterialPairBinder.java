/*
 * Fills a two-cell material row from an array stored in the wrapped item and opens the material
 * editor for a tapped cell. ExtendedMomentAdapter creates it for type 4 rows, calls initViews
 * once, which also caches it in the view's tag, and then calls bindData on each bind.
 */
package com.ixvera.ailove.xfixed.discovery.adapter;

import android.content.Context;
import android.view.View;

import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.R;
import com.ixvera.ailove.proto.wup.ReportBiCostTime;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.tool.MaterialEditActivity;
import com.ixvera.ailove.tool.view.MaterialCardCellLayout;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.UrlActionRouter;

public class MaterialPairBinder extends MomentItemBinder {

    private MaterialCardCellLayout cellOne;
    private MaterialCardCellLayout cellTwo;

    public MaterialPairBinder(Context context, ExtendedMomentAdapter adapter) {
        super(context, adapter);
    }

    public void bindData(listitem.ListItemWrapper item, int position) {
        cellOne.setPlaceholderImage(R.color.bg_list_img_default_color);
        cellTwo.setPlaceholderImage(R.color.bg_list_img_default_color);

        View.OnClickListener cellClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof MaterialItem) {
                    MaterialItem material = (MaterialItem) tag;
                    // The cost is the time since costEnd plus the running total, divided by 1000;
                    // e.g. 4,000 ms elapsed and a total of 1,000 give 5, which is stored back and
                    // sent with this material's bi_id.
                    ReportBiCostTime.costTotal = (System.currentTimeMillis() - ReportBiCostTime.costEnd + ReportBiCostTime.costTotal) / 1000;
                    StatMaster.send(new ReportBiCostTime(material.bi_id, 4, (int) ReportBiCostTime.costTotal, 0));
                    ReportBiCostTime.timing = true;
                    UrlActionRouter.gotoMaterialEdit(context, material, null, 4, 0);
                    EventReporter.reportEvent(context, "RecommendedMaterialClick");
                    // When the binder's context is a MaterialEditActivity, that activity is
                    // finished right after the editor navigation is started.
                    if (context instanceof MaterialEditActivity) {
                        ((MaterialEditActivity) context).finish();
                    }
                }
            }
        };
        // Read from data slot 4, the type code this row is registered under; a null or empty array
        // hides both cells and returns before any tag is set.
        MaterialItem[] items = (MaterialItem[]) item.getData(4);
        if (items == null || items.length == 0) {
            cellOne.setVisibility(View.GONE);
            cellTwo.setVisibility(View.GONE);
            return;
        }
        int size = items.length;

        MaterialItem itemOne = null;
        if (size > 0) {
            itemOne = items[0];
            cellOne.setTag(itemOne);
            cellOne.setOnClickListener(cellClickListener);
        }
        MaterialItem itemTwo = null;
        if (size > 1) {
            itemTwo = items[1];
            cellTwo.setTag(itemTwo);
            cellTwo.setOnClickListener(cellClickListener);
        }

        cellOne.bindData(itemOne, false);
        cellTwo.bindData(itemTwo, false);
    }


    public void initViews(View convertView) {
        cellOne = convertView.findViewById(R.id.material_card_cell_one);
        cellTwo = convertView.findViewById(R.id.material_card_cell_two);
        convertView.setTag(this);
    }
}
