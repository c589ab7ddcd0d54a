/*
 * Adapts one RecomItem into the IData shape. The factory copies the action URL, id, title, type
 * and content type, and takes the first picture as the image. The IData getters then read those
 * fields, returning fixed 0 or null for subscript, keywords, icon type and icon URL. cateType maps
 * the numeric content type to a category string.
 */
package com.ixvera.ailove.entity;

import com.duowan.bi.wup.ZB.RecomItem;
import com.vi.basesdk.pojo.IData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 这里定义了一个 ToolSquareCell 的单元体
public class ToolSquareCellUnit implements Serializable, IData {
    /**
     * All start null and are filled only by the factory or the setters.
     */
    private String imgUrl, actionUrl, desc, id;
    private int type = 0;
    private int contentType = 0;

    /**
     * item must be non-null. When vPic is null or empty, the image URL stays null.
     */
    public static ToolSquareCellUnit instanceFromRecomItem(RecomItem item) {
        ToolSquareCellUnit unit = new ToolSquareCellUnit();
        unit.setActionUrl(item.sActionUrl);
        unit.setId(item.sItemId);
        unit.setDesc(item.sTitle);
        unit.setType(item.iType);
        unit.setContentType(item.iContentType);
        ArrayList<String> photoList = item.vPic;
        if (photoList != null && photoList.size() > 0) {
            unit.setImgUrl(item.vPic.get(0));
        }
        return unit;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }


    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String imgUrl() {
        return imgUrl;
    }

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
        return desc;
    }

    @Override
    public String actionUrl() {
        return actionUrl;
    }

    /**
     * Returns the same value as getType.
     */
    public int type() {
        return type;
    }

    public String id() {
        return id;
    }

    @Override
    public String cateType() {
        // Only 2, 3 and 4 map to gif, video and emoji. Every other value, including the default 0,
        // falls back to pic.
        if (contentType == 2) {
            return "gif";
        } else if (contentType == 3) {
            return "video";
        } else if (contentType == 4) {
            return "emoji";
        }
        return "pic";
    }
}
