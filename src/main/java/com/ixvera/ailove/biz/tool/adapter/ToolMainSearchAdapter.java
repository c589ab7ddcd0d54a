/*
 * Binds a grid of search-result material cards, giving every row the same card binding whatever
 * its item type. A keyed tag carries each row's item to onClick, which routes ad categories to
 * their URL, external type1 ads to an APK upgrade or URL by action, and anything else to the
 * material editor.
 */
package com.ixvera.ailove.biz.tool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.R;
import com.ixvera.ailove.proto.wup.ReportBiCostTime;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.tool.view.MaterialCardCellLayout;
import com.ixvera.ailove.utils.AdSelector;
import com.ixvera.ailove.utils.ApkUpgradeUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.view.MaterialCardADCellLayout;
import com.ixvera.ailove.view.PaddingBaseQuickAdapter;

public class ToolMainSearchAdapter extends PaddingBaseQuickAdapter<MaterialItem, BaseViewHolder> implements View.OnClickListener {

    private int source = 0;

    private boolean showDescription = true;

    /**
     * Types 0 and 1 map to the same layout and are bound identically in convert.
     */
    public ToolMainSearchAdapter(Context context,int source) {

        super(null);
        addItemType(0, R.layout.material_list_card_single_item_layout);
        addItemType(1, R.layout.material_list_card_single_item_layout);

        this.mContext = context;
        this.source = source;


    }

    /**
     * Same timing report and editor routing as the material grid's normal click. The item is
     * passed whole only when it has a preview image; otherwise only bi_id is passed.
     */
    private void handleMaterialClick(MaterialItem item) {
        if (item != null) {
            ReportBiCostTime.costTotal = (ReportBiCostTime.costTotal + (System.currentTimeMillis() - ReportBiCostTime.costEnd)) / 1000;
            StatMaster.send(new ReportBiCostTime(item.bi_id, 4, (int) ReportBiCostTime.costTotal, 0));
            ReportBiCostTime.timing = true;
            if (!TextUtils.isEmpty(item.bi_preview_img)) {
                UrlActionRouter.gotoMaterialEdit(this.mContext, item, null, 4, 0);
            } else {
                UrlActionRouter.gotoMaterialEdit(this.mContext, null, item.bi_id, 4, 0);
            }
        }


    }



    private void bindClickListener(MaterialCardCellLayout cell, MaterialItem item) {
        cell.setTag(R.layout.material_list_card_single_item_layout, item);
        cell.setOnClickListener(this);
    }


    @Override
    protected void convert(BaseViewHolder helper, MaterialItem item) {
        MaterialCardADCellLayout cell = helper.getView(R.id.material_card_cell);
        int position = helper.getAdapterPosition();

        // Calls the parent's margin logic explicitly, so an override in a subclass won't be used
        // here.
        super.applyItemMargins(position, cell);
        //设置默认图片
        cell.setPlaceholderImage(R.color.bg_list_img_default_color);
        cell.bindData(item, this.showDescription);
        bindClickListener(cell, item);
    }









    @Override
    public void onClick(View v) {
        // Only bindClickListener sets this tag, so it is a MaterialItem or null.
        MaterialItem item = (MaterialItem) v.getTag(R.layout.material_list_card_single_item_layout);

        if (item != null) {

            // Unlike the material grid, ad-category items always open their URL here, whatever
            // their action value.
            if (AdSelector.isAdCategory(item)) {
                UrlActionRouter.handleUrl(this.mContext, item.action_url);
            } else if (AdSelector.isExternalAdType1(item)) {
                if (item.action == 2) {
                    ApkUpgradeUtils.startApkUpgrade(this.mContext, item.action_url, item.app_name, item.app_package, item.class_name);
                } else if (item.action == 1) {
                    UrlActionRouter.handleUrl(this.mContext, item.action_url);
                }


            } else {
                handleMaterialClick(item);
            }

        }
        // Sits outside the null check, so the event is sent even when the tag held no item.
        if (source == 0) {
            EventReporter.onEvent("toolMainMaterialItemClick");
        }




    }
}
