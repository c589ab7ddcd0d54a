/*
 * Describes the UploadedMusic entity to ObjectBox: its names, entity id, class, six Property
 * descriptors, id getter and cursor factory. Queries use the static Property fields. The box reads
 * everything else through the EntityInfo getters, which just return the static constants.
 */
package com.vi.minivideo.main.music.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UploadedMusic_ implements EntityInfo<UploadedMusic> {

    public static final String __ENTITY_NAME = "UploadedMusic";

    public static final String __DB_NAME = "UploadedMusic";

    public static final int __ENTITY_ID = 6;

    public static final Class<UploadedMusic> __ENTITY_CLASS = UploadedMusic.class;

    public static final CursorFactory<UploadedMusic> __CURSOR_FACTORY = new UploadedMusicCursor.UploadedMusicCursorFactory();

    /**
     * UploadedMusicCursor shares this getter and reads the entity id through it in getId.
     */
    @Internal
    static final UploadedMusicIdGetter __ID_GETTER = new UploadedMusicIdGetter();

    public final static UploadedMusic_ __INSTANCE = new UploadedMusic_();

    /**
     * The arguments are ordinal 0, property id 1, Java type, field name, a flag marking this as
     * the id property, and the database name.
     */
    public final static Property<UploadedMusic> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Each later property follows the same pattern of ordinal n and property id n + 1. Here name
     * is ordinal 1 with id 2, and the cursor uses that id when it writes the field.
     */
    public final static Property<UploadedMusic> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public final static Property<UploadedMusic> resourceUrl = new Property<>(__INSTANCE, 2, 3, String.class, "resourceUrl");

    public final static Property<UploadedMusic> musicFilePath = new Property<>(__INSTANCE, 3, 4, String.class, "musicFilePath");

    public final static Property<UploadedMusic> coverPath = new Property<>(__INSTANCE, 4, 5, String.class, "coverPath");

    public final static Property<UploadedMusic> duration = new Property<>(__INSTANCE, 5, 6, long.class, "duration");

    /**
     * Listed in ordinal order, so index i holds the property whose ordinal is i.
     */
    public final static Property<UploadedMusic>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            resourceUrl,
            musicFilePath,
            coverPath,
            duration,
    };

    public final static Property<UploadedMusic> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<UploadedMusic> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<UploadedMusic>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UploadedMusic> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UploadedMusic> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UploadedMusic> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class UploadedMusicIdGetter implements IdGetter<UploadedMusic> {
        @Override
        public long getId(UploadedMusic object) {
            return object.id;
        }
    }


}
