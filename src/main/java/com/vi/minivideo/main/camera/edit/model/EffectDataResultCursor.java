/*
 * Writes EffectDataResult objects into the ObjectBox store. put writes only the key column, stores
 * the returned row id back into id, attaches the store, and then writes any pending dataStorage
 * links to EffectCategory rows. The nested factory lets EffectDataResult_ hand ObjectBox cursors
 * of this type.
 */
package com.vi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EffectDataResultCursor extends Cursor<EffectDataResult> {
    private static final int __ID_key = EffectDataResult_.key.id;
    private final static EffectDataResult_.EffectDataResultIdGetter ID_GETTER = EffectDataResult_.__ID_GETTER;

    @Override
    public final long getId(EffectDataResult entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(EffectDataResult entity) {
        // key is private, so it is read through getKey; a null key is paired with id 0 and left
        // unwritten.
        String key = entity.getKey();
        int __id1 = key != null ? __ID_key : 0;

        // Only the key slot is filled; an id of 0 on a new object is replaced by the one the store
        // assigns.
        long __assignedId = Cursor.collect313311(cursor, entity.id, 3,
                __id1, key, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;

        attachBoxStore(entity);

        // Category links are written once this row has its id.
        checkApplyToManyToDb(entity.dataStorage, EffectCategory.class);
        return __assignedId;
    }

    private void attachBoxStore(EffectDataResult entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    public EffectDataResultCursor(Transaction transaction, long cursor, BoxStore boxStoreForEntities) {
        super(transaction, cursor, EffectDataResult_.__INSTANCE, boxStoreForEntities);
    }

    @Internal
    static final class EffectDataResultFactory implements CursorFactory<EffectDataResult> {
        @Override
        public Cursor<EffectDataResult> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EffectDataResultCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
