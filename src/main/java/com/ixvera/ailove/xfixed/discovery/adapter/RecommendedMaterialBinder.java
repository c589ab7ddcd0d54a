/*
 * Fills a three-cell recommended material row from a list in the wrapped item and, on a tap,
 * reports the elapsed cost time, opens the material editor by bi_id and logs a click event.
 * ExtendedMomentAdapter calls the static bind for type 2 rows; it reuses the binder cached in the
 * view tag or builds one whose initViews finds the cells and caches it, then bindData refreshes
 * cells and listeners.
 */
package com.ixvera.ailove.xfixed.discovery.adapter;

import android.content.Context;
import android.view.View;

import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.R;
import com.ixvera.ailove.proto.wup.ReportBiCostTime;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.tool.view.MaterialCardCellLayout;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.UrlActionRouter;

import java.util.ArrayList;

public class RecommendedMaterialBinder extends MomentItemBinder {

    private MaterialCardCellLayout cellOne;
    private MaterialCardCellLayout cellTwo;
    private MaterialCardCellLayout cellThree;

    public RecommendedMaterialBinder(Context context, ExtendedMomentAdapter adapter) {
        super(context, adapter);
    }

    /**
     * Caching works because initViews stores the new binder in the tag; without that, each bind
     * would look the cells up again.
     */
    public static void bind(Context context, ExtendedMomentAdapter adapter, View itemView, int position, listitem.ListItemWrapper item) {
        RecommendedMaterialBinder holder;
        if (itemView.getTag() instanceof RecommendedMaterialBinder) {
            holder = (RecommendedMaterialBinder) itemView.getTag();
        } else {
            holder = new RecommendedMaterialBinder(context, adapter);
            holder.initViews(itemView);
        }
        holder.bindData(item, position);
    }

    public void bindData(listitem.ListItemWrapper item, int position) {
        cellOne.setPlaceholderImage(R.color.bg_list_img_default_color);
        cellTwo.setPlaceholderImage(R.color.bg_list_img_default_color);
        cellThree.setPlaceholderImage(R.color.bg_list_img_default_color);
        // A fresh listener is made on each bind but reads its material from the clicked view's
        // tag, so it acts on whatever item that cell was last tagged with.
        View.OnClickListener cellClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof MaterialItem) {
                    MaterialItem material = (MaterialItem) tag;
                    // Elapsed ms since costEnd plus the running total, over 1000; e.g. 3,000 ms
                    // and a total of 0 give 3, stored back before sending.
                    ReportBiCostTime.costTotal = (System.currentTimeMillis() - ReportBiCostTime.costEnd + ReportBiCostTime.costTotal) / 1000;
                    StatMaster.send(new ReportBiCostTime(material.bi_id, 4, (int) ReportBiCostTime.costTotal, 0));
                    ReportBiCostTime.timing = true;
                    // Unlike the pair binder, this passes no MaterialItem, only its bi_id, with 5
                    // as the third argument.
                    UrlActionRouter.gotoMaterialEdit(context, null, material.bi_id, 5, 0);
                    EventReporter.reportEvent(context, "RecommendedMaterialClick");
                }
            }
        };

        // Data slot 2 is this row's type code; a null or empty list hides all three cells and
        // returns before any tag is set.
        ArrayList<MaterialItem> items = (ArrayList<MaterialItem>) item.getData(2);
        if (items == null || items.size() == 0) {
            cellOne.setVisibility(View.GONE);
            cellTwo.setVisibility(View.GONE);
            cellThree.setVisibility(View.GONE);
            return;
        }
        int size = items.size();

        MaterialItem itemOne = null;
        if (size > 0) {
            itemOne = items.get(0);
            cellOne.setTag(itemOne);
            cellOne.setOnClickListener(cellClickListener);
        }
        MaterialItem itemTwo = null;
        if (size > 1) {
            itemTwo = items.get(1);
            cellTwo.setTag(itemTwo);
            cellTwo.setOnClickListener(cellClickListener);
        }
        MaterialItem itemThree = null;
        if (size > 2) {
            itemThree = items.get(2);
            cellThree.setTag(itemThree);
            cellThree.setOnClickListener(cellClickListener);
        }
        cellOne.bindData(itemOne, false);
        cellTwo.bindData(itemTwo, false);
        cellThree.bindData(itemThree, false);
    }


    public void initViews(View convertView) {
        cellOne = convertView.findViewById(R.id.material_card_cell_one);
        cellTwo = convertView.findViewById(R.id.material_card_cell_two);
        cellThree = convertView.findViewById(R.id.material_card_cell_three);
        convertView.setTag(this);
    }
}
