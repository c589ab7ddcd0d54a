/*
 * One effect item such as an image sticker: a remote id, operation type, name, md5, thumbnail and
 * effect URLs, tip text and an extension JSON string, stored as an ObjectBox row. Categories link
 * to these rows through their iconsStorage relation. Every string field starts as "", so a new
 * item writes empty strings instead of skipping those columns.
 */
package com.vi.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 图片贴纸等
 */
@DontProguardClass
@Entity //数据库
public class EffectItem {
    /**
     * Row id assigned by the store, distinct from the remote effect id below.
     */
    @Id
    public long entityId;
    public int id;//特效ID
    public String operationType = "";//操作类型
    public String extend = "";
    public String name = "";
    public String md5 = "";
    public String thumb = "";//ICON图片地址
    public String tip = "";
    public String url = "";//特效地址
    public String dynamicThumb = "";
    public String expandJson = "";//扩展信息

    /**
     * Lists every field, including the row id, for logging.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EffectItem{")
                .append("entityId=").append(entityId)
                .append(", id=").append(id)
                .append(", operationType='").append(operationType).append('\'')
                .append(", extend='").append(extend).append('\'')
                .append(", name='").append(name).append('\'')
                .append(", md5='").append(md5).append('\'')
                .append(", thumb='").append(thumb).append('\'')
                .append(", tip='").append(tip).append('\'')
                .append(", url='").append(url).append('\'')
                .append(", dynamicThumb='").append(dynamicThumb).append('\'')
                .append(", expandJson='").append(expandJson).append('\'')
                .append('}');
        return sb.toString();
    }
}
