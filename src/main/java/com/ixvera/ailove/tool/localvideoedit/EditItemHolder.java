/*
 * Holds one material item, which may be null, together with an integer position. The item can be
 * replaced through the setter, while the position is only read back.
 */
package com.ixvera.ailove.tool.localvideoedit;

import com.vi.basesdk.pojo.MaterialItem;

import javax.annotation.Nullable;

public class EditItemHolder {
    private @Nullable MaterialItem item;
    private int index;

    @Nullable
    public MaterialItem getMaterialItem() {
        return item;
    }

    public int getPosition() {
        return index;
    }

    public void setEditItem(@Nullable MaterialItem item) {
        this.item = item;
    }
}
