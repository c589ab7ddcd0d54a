/*
 * Groups material items two per row for a multi-type list adapter. convertData pairs a flat list
 * into rows, convertToMaterialItems flattens rows back, and getItemType picks a row layout
 * constant from the pair.
 */
package com.ixvera.ailove.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.utils.AdSelector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ToolMainRowItem implements MultiItemEntity, Serializable {

    public static final int TOOL_MATERIAL_DEFAULT = 1, TOOL_MATERIAL_GDT_AD_ONE = 2, TOOL_MATERIAL_GDT_AD_TWO = 3;
    public MaterialItem mItemOne, mItemTwo;

    /**
     * Null input gives an empty list; null entries met in the first slot are skipped.
     */
    public static List<ToolMainRowItem> convertData(List<MaterialItem> data) {
        List<ToolMainRowItem> itemList = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (!(data.get(i) instanceof MaterialItem)) {
                    continue;
                }
                ToolMainRowItem rowItem = new ToolMainRowItem();
                rowItem.mItemOne = data.get(i);
                // The pre-increment uses up the next element even when it is null, so with the
                // loop's i++ the walk steps by two: [A, B, C] becomes (A, B), (C, null) and [A,
                // null, B] becomes (A, null), (B, null).
                if (++i < data.size() && data.get(i) instanceof MaterialItem) {
                    rowItem.mItemTwo = data.get(i);
                }
                itemList.add(rowItem);
            }
        }
        return itemList;
    }

    /**
     * Flattens rows in order and drops null slots; null input gives an empty list, and a null row
     * throws NullPointerException.
     */
    public static ArrayList<MaterialItem> convertToMaterialItems(List<ToolMainRowItem> itemList) {
        ArrayList<MaterialItem> materialItems = new ArrayList<>();

        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).mItemOne != null) {
                    materialItems.add(itemList.get(i).mItemOne);
                }
                if (itemList.get(i).mItemTwo != null) {
                    materialItems.add(itemList.get(i).mItemTwo);
                }
            }
        }
        return materialItems;
    }

    @Override
    public int getItemType() {
        // A row missing either item uses the default layout. When both items pass isType2, the
        // first-item constant wins because it is tested first.
        if (mItemOne == null || mItemTwo == null) {
            return TOOL_MATERIAL_DEFAULT;
        }

        if (AdSelector.isType2(mItemOne)) {
            return TOOL_MATERIAL_GDT_AD_ONE;
        } else if (AdSelector.isType2(mItemTwo)) {
            return TOOL_MATERIAL_GDT_AD_TWO;
        }
        return TOOL_MATERIAL_DEFAULT;
    }
}
