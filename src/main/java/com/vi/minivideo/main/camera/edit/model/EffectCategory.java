/*
 * Holds one effect category: its numeric id, name, selected thumbnail, its effect items and an
 * extension JSON string, and is both a cacheable entity and a Gson-style data object. At runtime
 * the items live in the plain list icons, but only the to-many relation iconsStorage is persisted.
 * beforeSave copies icons into iconsStorage before a write, and afterRestore copies them back
 * after a read, so the two calls bracket every save and load. The tip and tab-id getters reparse
 * groupExpandJson on each call, while getExtendObj parses it once and keeps the result.
 */
package com.vi.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vi.basesdk.data.ILocalCacheable;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效分类下的所有元素
 */
@DontProguardClass
@Entity
public class EffectCategory implements ILocalCacheable {

    /**
     * Store reference filled in by EffectCategoryCursor.put right after the row is written and
     * before its iconsStorage relation is applied.
     */
    transient BoxStore __boxStore;
    @Id
    public long entityId;
    public int id;
    public String name;
    /**
     * Persisted copy of the items, linked to EffectItem rows through the relation declared as
     * EffectCategory_.iconsStorage; it only matches icons after beforeSave or afterRestore has
     * run.
     */
    public ToMany<EffectItem> iconsStorage = new ToMany<>(this, EffectCategory_.iconsStorage); //数据库缓存
    /**
     * Not stored as a column, so items reach the database only by being copied into iconsStorage.
     */
    @Transient
    public List<EffectItem> icons;//特效分类下的所有元素
    public String selectedThumb;//选中后的分类icon
    public String groupExpandJson;//分组特效扩展信息
    @Transient
    private StickerGroupExpandJson extendObj;
    
    @Override
    public void afterRestore() {
        // The existing list is cleared and refilled rather than replaced, so any code already
        // holding this list sees the restored items.
        if (icons == null) {
            icons = new ArrayList<>();
        } else {
            icons.clear();
        }
        icons.addAll(iconsStorage);
    }

    @Override
    public void beforeSave() {
        // Clearing first keeps repeated saves from adding the same items twice; icons must be
        // non-null by this point.
        iconsStorage.clear();
        iconsStorage.addAll(icons);
    }

    @Override
    public String getCacheKey() {
        // Cache key is built from the category id, e.g. id 7 gives "Category-7".
        return "Category-" + id;
    }

    @Override
    public void setCacheKey(String cacheKey) {
        //Nothing
    }

    /**
     * The default prompt is returned when groupExpandJson is empty or has no "effectTabTips" key;
     * a value that is not a JSON object makes getAsJsonObject throw.
     */
    public String getEffectTabTips() {
        String effectTabTips = "请选择你需要添加的特效";
        if (!TextUtils.isEmpty(groupExpandJson)) {
            JsonObject jsonObject = new JsonParser().parse(groupExpandJson).getAsJsonObject();
            JsonElement tips = jsonObject.get("effectTabTips");
            if (tips != null) {
                return tips.getAsString();
            }
        }
        return effectTabTips;
    }

    public String getGrafitTagTips() {
        if (TextUtils.isEmpty(groupExpandJson)) {
            return "";
        }
        JsonObject jsonObject = new JsonParser().parse(groupExpandJson).getAsJsonObject();
        // A missing GraffitTabTips key yields "".
        JsonElement tmp = jsonObject.get("GraffitTabTips");
        if (tmp != null) {
            return tmp.getAsString();
        }
        return "";

    }

    /**
     * Falls back to 0 when the JSON is empty or lacks the key, e.g. {"selectedTabId":3} yields 3
     * and {} yields 0.
     */
    public int getSelectedTabId() {
        int selectedTabId = 0;
        if (!TextUtils.isEmpty(groupExpandJson)) {
            JsonObject jsonObject = new JsonParser().parse(groupExpandJson).getAsJsonObject();
            JsonElement tabId = jsonObject.get("selectedTabId");
            if (tabId != null) {
                selectedTabId = tabId.getAsInt();
            }
            return selectedTabId;
        }
        return selectedTabId;
    }

    /**
     * With empty JSON a fresh default object is returned on every call and nothing is cached;
     * otherwise the first parse is kept in extendObj, so later changes to groupExpandJson are not
     * seen by this method.
     */
    public StickerGroupExpandJson getExtendObj() {
        if (FP.empty(groupExpandJson)) {
            return new StickerGroupExpandJson();
        }
        if (extendObj != null) {
            return extendObj;
        }

        extendObj = GsonUtil.fromJson(groupExpandJson, StickerGroupExpandJson.class);
        return extendObj;
    }

}
