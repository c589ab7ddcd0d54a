/*
 * Describes the EffectDataResult schema to ObjectBox: the entity name and id, two stored
 * properties (id as the primary key and key), and the to-many relation dataStorage that links
 * results to EffectCategory. It supplies the id getter and cursor factory that
 * EffectDataResultCursor uses, and its key Property is where that cursor takes the key column id
 * from.
 */
package com.vi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class EffectDataResult_ implements EntityInfo<EffectDataResult> {

    public static final String __DB_NAME = "EffectDataResult";

    /**
     * Entity id 2 is also returned by getEntityId; the two must stay equal.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "EffectDataResult";

    public static final Class<EffectDataResult> __ENTITY_CLASS = EffectDataResult.class;

    public static final CursorFactory<EffectDataResult> __CURSOR_FACTORY = new EffectDataResultCursor.EffectDataResultFactory();

    @Internal
    static final EffectDataResultIdGetter __ID_GETTER = new EffectDataResultIdGetter();

    /**
     * Must be created before the Property and RelationInfo fields, which pass __INSTANCE during
     * static initialisation.
     */
    public static final EffectDataResult_ __INSTANCE = new EffectDataResult_();

    /**
     * Primary key: the final true flags it as the id property.
     */
    public static final io.objectbox.Property<EffectDataResult> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<EffectDataResult> key = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "key");

    /**
     * Array order follows the ordinals 0 and 1.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<EffectDataResult>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            key
    };

    public static final io.objectbox.Property<EffectDataResult> __ID_PROPERTY = id;

    @Override
    public io.objectbox.Property<EffectDataResult>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<EffectDataResult> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getEntityName() {
        return "EffectDataResult";
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    /**
     * 获取分组
     */
    public final static RelationInfo<EffectDataResult, EffectCategory> dataStorage = new RelationInfo<>(__INSTANCE, EffectCategory_.__INSTANCE,
            new ToManyGetter<EffectDataResult>() {
                // Returns the live dataStorage list so ObjectBox reads and writes the same
                // relation object the entity exposes.
                @Override
                public List<EffectCategory> getToMany(EffectDataResult entity) {
                    return entity.dataStorage;
                }
            }, 2);

    @Override
    public Class<EffectDataResult> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "EffectDataResult";
    }

    @Override
    public IdGetter<EffectDataResult> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    final static class EffectDataResultIdGetter implements IdGetter<EffectDataResult> {
        /**
         * Reads the row id from the field named id, which here is the store-assigned key, not a
         * remote id.
         */
        @Override
        public long getId(EffectDataResult object) {
            return object.id;
        }
    }


    @Override
    public CursorFactory<EffectDataResult> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


}
