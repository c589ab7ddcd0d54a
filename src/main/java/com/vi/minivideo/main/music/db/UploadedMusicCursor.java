/*
 * Writes UploadedMusic entities into ObjectBox. put sends the four string properties in one
 * collect call, then sends the long duration and the id in a second call, and returns the id the
 * store assigns. Property ids come from the UploadedMusic_ metadata, and the nested factory lets
 * the store create this cursor for a transaction.
 */
package com.vi.minivideo.main.music.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UploadedMusicCursor extends Cursor<UploadedMusic> {
    private final static UploadedMusic_.UploadedMusicIdGetter idGetter = UploadedMusic_.__ID_GETTER;

    private final static int nameId = UploadedMusic_.name.id;
    private final static int resourceUrlId = UploadedMusic_.resourceUrl.id;
    private final static int musicFilePathId = UploadedMusic_.musicFilePath.id;



    private final static int coverPathId = UploadedMusic_.coverPath.id;
    private final static int durationId = UploadedMusic_.duration.id;




    @Override
    public final long put(UploadedMusic entity) {
        String name = entity.name;
        // A property id of 0 makes collect skip that slot, so a null string is not written.
        int __id2 = name != null ? nameId : 0;
        String resourceUrl = entity.resourceUrl;
        int __id3 = resourceUrl != null ? resourceUrlId : 0;
        String musicFilePath = entity.musicFilePath;
        int __id4 = musicFilePath != null ? musicFilePathId : 0;
        String coverPath = entity.coverPath;
        int __id5 = coverPath != null ? coverPathId : 0;

        // The first call carries PUT_FLAG_FIRST and id 0, and only the second call finishes the
        // put, so the two calls must stay in this order.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, name,
                __id3, resourceUrl,
                __id4, musicFilePath,
                __id5, coverPath
        );

        long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE, durationId, entity.duration, 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back gives a new entity its real id, so a later put updates the
        // same row.
        entity.id = __assignedId;
        return __assignedId;
    }

    public UploadedMusicCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UploadedMusic_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UploadedMusic entity) {
        return idGetter.getId(entity);
    }

    /**
     * Flag for the last collect() call, which completes the put.
     */
    private static final int PUT_FLAG_COMPLETE = 2;

    /**
     * Flag for the first collect() call of a put.
     */
    private static final int PUT_FLAG_FIRST = 1;

    @Internal
    static final class UploadedMusicCursorFactory implements CursorFactory<UploadedMusic> {
        @Override
        public Cursor<UploadedMusic> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UploadedMusicCursor(tx, cursor, boxStore);
        }
    }
}
