/*
 * Describes the EffectItem schema to ObjectBox: entity name and id, eleven stored properties with
 * their ordinals and property ids, and entityId as the primary key. It supplies the id getter and
 * cursor factory used by EffectItemCursor, which takes each column id from these Property fields.
 * Unlike the category and result schemas it declares no relation, because an item links to
 * nothing.
 */
package com.vi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class EffectItem_ implements EntityInfo<EffectItem> {

    public static final String __DB_NAME = "EffectItem";

    /**
     * Entity id 3 is also returned by getEntityId; the two must stay equal.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "EffectItem";

    public static final Class<EffectItem> __ENTITY_CLASS = EffectItem.class;

    public static final CursorFactory<EffectItem> __CURSOR_FACTORY = new EffectItemCursor.EffectItemFactory();

    @Internal
    static final EffectItemIdGetter __ID_GETTER = new EffectItemIdGetter();

    /**
     * Must be created before the Property fields below, which pass __INSTANCE during static
     * initialisation.
     */
    public static final EffectItem_ __INSTANCE = new EffectItem_();

    /**
     * Primary key, marked by the final true; the cursor writes the assigned row id back into this
     * field.
     */
    public static final io.objectbox.Property<EffectItem> entityId = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");

    /**
     * The remote effect id, an int column separate from entityId.
     */
    public static final io.objectbox.Property<EffectItem> id = new io.objectbox.Property<>(__INSTANCE, 1, 2, int.class, "id");

    public static final io.objectbox.Property<EffectItem> operationType = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "operationType");

    public static final io.objectbox.Property<EffectItem> extend = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "extend");

    public static final io.objectbox.Property<EffectItem> name = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "name");

    public static final io.objectbox.Property<EffectItem> md5 = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "md5");

    public static final io.objectbox.Property<EffectItem> thumb = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "thumb");

    public static final io.objectbox.Property<EffectItem> tip = new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "tip");

    public static final io.objectbox.Property<EffectItem> url = new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "url");

    public static final io.objectbox.Property<EffectItem> dynamicThumb = new io.objectbox.Property<>(__INSTANCE, 9, 10, String.class, "dynamicThumb");

    /**
     * Last of the ten non-key columns; property ids run 1 to 11, one above each ordinal.
     */
    public static final io.objectbox.Property<EffectItem> expandJson = new io.objectbox.Property<>(__INSTANCE, 10, 11, String.class, "expandJson");

    /**
     * Array order follows the ordinals 0 to 10.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<EffectItem>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            entityId,
            id,
            operationType,
            extend,
            name,
            md5,
            thumb,
            tip,
            url,
            dynamicThumb,
            expandJson
    };

    /**
     * Same object as entityId, returned by getIdProperty.
     */
    public static final io.objectbox.Property<EffectItem> __ID_PROPERTY = entityId;

    @Override
    public io.objectbox.Property<EffectItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<EffectItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getEntityName() {
        return "EffectItem";
    }

    @Override
    public int getEntityId() {
        return 3;
    }

    @Override
    public Class<EffectItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "EffectItem";
    }

    @Override
    public IdGetter<EffectItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    final static class EffectItemIdGetter implements IdGetter<EffectItem> {
        /**
         * Used by EffectItemCursor.getId, so ObjectBox reads an item's row id from entityId.
         */
        @Override
        public long getId(EffectItem object) {
            return object.entityId;
        }
    }


    @Override
    public CursorFactory<EffectItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


}
