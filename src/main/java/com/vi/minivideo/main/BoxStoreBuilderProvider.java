package com.vi.minivideo.main;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.EntityInfo;
import io.objectbox.ModelBuilder;
import io.objectbox.Property;
import io.objectbox.exception.DbException;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;
import io.objectbox.relation.RelationInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The store model of the app's entities (the part of the ObjectBox build that the code calls
 * MyObjectBox): it is made from each entity's "_" metadata class, with the entity, property and
 * relation ids those classes carry.
 */
public class BoxStoreBuilderProvider {

    private static final String[] ENTITY_INFO_CLASSES = {
            "com.vi.minivideo.main.camera.edit.model.EffectCategory_",
            "com.vi.minivideo.main.camera.edit.model.EffectDataResult_",
            "com.vi.minivideo.main.camera.edit.model.EffectItem_",
            "com.vi.minivideo.main.music.db.UploadedMusic_",
    };

    public static BoxStoreBuilder builder() throws ReflectiveOperationException {
        try {
            BoxStore.getVersionNative();
        } catch (LinkageError e) {
            // no native library of the store for this host (none is served for Linux on Arm): no store, as when a build fails
            throw new DbException("ObjectBox's native library is not on this host", e);
        }
        List<EntityInfo<?>> infos = new ArrayList<>();
        for (String name : ENTITY_INFO_CLASSES) {
            try {
                infos.add((EntityInfo<?>) Class.forName(name).getField("__INSTANCE").get(null));
            } catch (ReflectiveOperationException e) {
                // the entity is not part of this build
            }
        }
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel(infos));
        for (EntityInfo<?> info : infos) {
            builder.entity(info);
        }
        return builder;
    }

    private static byte[] getModel(List<EntityInfo<?>> infos) throws ReflectiveOperationException {
        ModelBuilder modelBuilder = new ModelBuilder();
        int lastEntityId = 0;
        int lastRelationId = 0;
        for (EntityInfo<?> info : infos) {
            int entityId = info.getEntityId();
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity(info.getDbName());
            entityBuilder.id(entityId, uid(entityId, 0)).flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
            int lastPropertyId = 0;
            for (Property<?> property : info.getAllProperties()) {
                Class<?> dbType = property.type;
                int flags = property.isId ? PropertyFlags.ID : 0;
                if (!property.isId && dbType.isPrimitive()) {
                    flags |= PropertyFlags.NOT_NULL;
                }
                entityBuilder.property(property.dbName, typeOf(dbType)).id(property.id, uid(entityId, property.id)).flags(flags);
                lastPropertyId = Math.max(lastPropertyId, property.id);
            }
            entityBuilder.lastPropertyId(lastPropertyId, uid(entityId, lastPropertyId));
            // the entity's to-many relations (its "_" class's RelationInfo fields with a relation id)
            for (Field field : info.getClass().getFields()) {
                RelationInfo<?, ?> relation = field.getType() == RelationInfo.class ? (RelationInfo<?, ?>) field.get(null) : null;
                if (relation != null && relation.relationId != 0) {
                    int targetId = relation.targetInfo.getEntityId();
                    entityBuilder.relation(field.getName(), relation.relationId, relationUid(relation.relationId), targetId, uid(targetId, 0));
                    lastRelationId = Math.max(lastRelationId, relation.relationId);
                }
            }
            entityBuilder.entityDone();
            lastEntityId = Math.max(lastEntityId, entityId);
        }
        modelBuilder.lastEntityId(lastEntityId, uid(lastEntityId, 0));
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(lastRelationId, relationUid(lastRelationId));
        return modelBuilder.build();
    }

    private static long uid(int entityId, int propertyId) {
        return 0x5E1D000000000000L | ((long) entityId << 16) | propertyId;
    }

    private static long relationUid(int relationId) {
        return 0x5E1E000000000000L | relationId;
    }

    private static int typeOf(Class<?> type) {
        if (type == long.class || type == Long.class) return PropertyType.Long;
        if (type == int.class || type == Integer.class) return PropertyType.Int;
        if (type == short.class || type == Short.class) return PropertyType.Short;
        if (type == byte.class || type == Byte.class) return PropertyType.Byte;
        if (type == boolean.class || type == Boolean.class) return PropertyType.Bool;
        if (type == char.class || type == Character.class) return PropertyType.Char;
        if (type == float.class || type == Float.class) return PropertyType.Float;
        if (type == double.class || type == Double.class) return PropertyType.Double;
        if (type == Date.class) return PropertyType.Date;
        if (type == byte[].class) return PropertyType.ByteVector;
        return PropertyType.String;
    }
}
