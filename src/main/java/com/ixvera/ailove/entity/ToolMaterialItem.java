/*
 * Wraps one MaterialItem for a multi-type list adapter. Static converters turn plain item lists
 * into wrapper lists and back, and the item type marks one kind of external ad.
 */
package com.ixvera.ailove.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ToolMaterialItem implements MultiItemEntity, Serializable {

    public static final int TOOL_MATERIAL_DEFAULT = 1, TOOL_MATERIAL_GDT_AD = 2;
    private MaterialItem materialItem;

    public ToolMaterialItem(MaterialItem materialItem) {
        this.materialItem = materialItem;
    }

    public MaterialItem getMaterialItem() {
        return materialItem;
    }

    /**
     * Returns null, not an empty list, for null input. Wrappers holding null items are skipped,
     * and a null wrapper throws NullPointerException.
     */
    public static ArrayList<MaterialItem> convertToMaterialItemList(List<ToolMaterialItem> list) {
        if (list == null) {
            return null;
        }
        ArrayList<MaterialItem> result = new ArrayList<>();
        for (ToolMaterialItem item : list) {
            MaterialItem materialItem = item.getMaterialItem();
            if (materialItem != null) {
                result.add(materialItem);
            }
        }
        return result;
    }

    /**
     * Null input returns null. Null items are dropped, so the result may be shorter than the
     * input.
     */
    public static ArrayList<ToolMaterialItem> convertToToolMaterialItemList(List<MaterialItem> list) {
        if (list == null) {
            return null;
        }
        ArrayList<ToolMaterialItem> result = new ArrayList<>();
        for (MaterialItem materialItem : list) {
            if (materialItem != null) {
                result.add(new ToolMaterialItem(materialItem));
            }
        }
        return result;
    }

    @Override
    public int getItemType() {
        if (materialItem == null) {
            return TOOL_MATERIAL_DEFAULT;
        }

        // The constant comes first so a null bi_cate_type does not throw. The ad constant needs
        // both the "external_ad" category and external_ad_type 2; every other combination is the
        // default.
        if ("external_ad".equals(materialItem.bi_cate_type)) {
            if (2 == materialItem.external_ad_type) {
                return TOOL_MATERIAL_GDT_AD;
            }
        }
        return TOOL_MATERIAL_DEFAULT;
    }
}
