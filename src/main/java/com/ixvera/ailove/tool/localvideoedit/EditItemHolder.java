package com.ixvera.ailove.tool.localvideoedit;

import com.vi.basesdk.pojo.MaterialItem;

import javax.annotation.Nullable;

/**
 * Holds one material item, which may be null, so callers must check it before use.
 */
public class EditItemHolder {
    private @Nullable MaterialItem item;
    private int index;

    @Nullable
    public MaterialItem getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }

    public void setItem(@Nullable MaterialItem item) {
        this.item = item;
    }
}
