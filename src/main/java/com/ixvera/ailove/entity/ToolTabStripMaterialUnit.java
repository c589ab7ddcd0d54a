/*
 * Serializable material entry exposed through IData. Image, description, action URL and category
 * come straight from biImg, biName, sActionUrl and biType.
 */
package com.ixvera.ailove.entity;

import com.vi.basesdk.pojo.IData;

import java.io.Serializable;
import java.util.List;

public class ToolTabStripMaterialUnit implements Serializable, IData {

    /**
     * Only itemId has a setter. The package-private strings can be assigned only from this package
     * or reflectively.
     */
    String biId, biImg, biName, sActionUrl, biType;
    int itemId;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getsActionUrl() {
        return sActionUrl;
    }

    @Override
    public String imgUrl() {
        return biImg;
    }

    /**
     * subscript, keywords, iconType and iconUrl return fixed 0 or null whatever the fields hold.
     */
    @Override
    public int subscript() {
        return 0;
    }

    @Override
    public List<String> keywords() {
        return null;
    }

    @Override
    public int iconType() {
        return 0;
    }

    @Override
    public String iconUrl() {
        return null;
    }

    @Override
    public String imgDesc() {
        return biName;
    }

    @Override
    public String actionUrl() {
        return sActionUrl;
    }

    @Override
    public String cateType() {
        return biType;
    }
}
