/*
 * Describes the EffectCategory schema to ObjectBox: entity name and id, the five stored properties
 * with their ordinals and property ids, entityId as the primary key, and the to-many relation
 * iconsStorage to EffectItem. It also supplies the id getter and the cursor factory that
 * EffectCategoryCursor relies on, and the static Property fields double as the ids that cursor
 * caches.
 */
package com.vi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class EffectCategory_ implements EntityInfo<EffectCategory> {

    public static final String __DB_NAME = "EffectCategory";

    /**
     * Entity id 1 is also returned by getEntityId; the two must stay equal.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "EffectCategory";

    public static final Class<EffectCategory> __ENTITY_CLASS = EffectCategory.class;

    public static final CursorFactory<EffectCategory> __CURSOR_FACTORY = new EffectCategoryCursor.EffectCategoryFactory();

    @Internal
    static final EffectCategoryIdGetter __ID_GETTER = new EffectCategoryIdGetter();

    /**
     * Must be created before the Property and RelationInfo fields below, which pass __INSTANCE;
     * static fields initialise in textual order, so moving this line lower would hand them null.
     */
    public static final EffectCategory_ __INSTANCE = new EffectCategory_();

    /**
     * Arguments are ordinal, property id, type, name, and true marking this as the primary key
     * with its database name.
     */
    public static final io.objectbox.Property<EffectCategory> entityId = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");

    public static final io.objectbox.Property<EffectCategory> groupExpandJson = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "groupExpandJson");

    public static final io.objectbox.Property<EffectCategory> selectedThumb = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "selectedThumb");

    /**
     * The category's own int id, separate from the store-assigned entityId, and the source of
     * getCacheKey.
     */
    public static final io.objectbox.Property<EffectCategory> id = new io.objectbox.Property<>(__INSTANCE, 3, 4, int.class, "id");

    public static final io.objectbox.Property<EffectCategory> name = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "name");

    /**
     * Array order follows the ordinals 0 to 4 given to each property.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<EffectCategory>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            entityId,
            groupExpandJson,
            selectedThumb,
            id,
            name
    };

    public static final io.objectbox.Property<EffectCategory> __ID_PROPERTY = entityId;

    @Override
    public io.objectbox.Property<EffectCategory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<EffectCategory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getEntityName() {
        return "EffectCategory";
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    /**
     * 获取清单
     */
    public final static RelationInfo<EffectCategory, EffectItem> iconsStorage = new RelationInfo<>(__INSTANCE, EffectItem_.__INSTANCE,
            new ToManyGetter<EffectCategory>() {
                // Hands ObjectBox the entity's live relation list, so changes made to iconsStorage
                // are the ones the cursor writes.
                @Override
                public List<EffectItem> getToMany(EffectCategory entity) {
                    return entity.iconsStorage;
                }
            }, 1);

    @Override
    public Class<EffectCategory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "EffectCategory";
    }

    @Override
    public IdGetter<EffectCategory> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    final static class EffectCategoryIdGetter implements IdGetter<EffectCategory> {
        @Override
        public long getId(EffectCategory object) {
            return object.entityId;
        }
    }


    @Override
    public CursorFactory<EffectCategory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


}
