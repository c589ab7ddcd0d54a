/*
 * Network result whose data holds the full list of effect categories, persisted locally under a
 * cache key. Stored rows keep the categories in the to-many relation dataStorage rather than in
 * data. beforeSave and afterRestore sync data with dataStorage and then call the same hook on each
 * category, so the items nested in each category are synced in the same pass.
 */
package com.vi.minivideo.main.camera.edit.model;

import com.vi.basesdk.http.HttpResult;
import com.vi.basesdk.data.ICacheable;
import com.vi.basesdk.data.ILocalCacheable;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

/**
 * 完整的分类列表网络数据
 */
@Entity
public class EffectDataResult extends HttpResult<List<EffectCategory>> implements ICacheable, ILocalCacheable {
    transient BoxStore __boxStore;
    @Id
    public long id;
    /**
     * Set through setCacheKey and written as the "key" column by EffectDataResultCursor via
     * getKey.
     */
    private String key;
    public ToMany<EffectCategory> dataStorage = new ToMany<>(this, EffectDataResult_.dataStorage);

    @Override
    public String getCacheKey() {
        return key;
    }

    @Override
    public void setCacheKey(String cacheKey) {
        this.key = cacheKey;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void afterRestore() {
        // The list is reused rather than replaced, matching EffectCategory.afterRestore.
        if (data == null) {
            data = new ArrayList<>();
        } else {
            data.clear();
        }
        data.addAll(dataStorage);

        // Categories loaded through the relation have empty icons until their own afterRestore
        // copies iconsStorage back.
        for (EffectCategory e : data) {
            e.afterRestore();
        }
    }

    @Override
    public void beforeSave() {
        // data must be non-null here; the category list is copied first, then each category fills
        // its own iconsStorage before the cursor writes the relations.
        dataStorage.clear();
        dataStorage.addAll(data);

        for (EffectCategory e : data) {
            e.beforeSave();
        }

    }
}
