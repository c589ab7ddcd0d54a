/*
 * Writes EffectCategory objects into the ObjectBox store. put reads the three string fields and
 * the int id, hands them to one native collect call, stores the returned row id back into
 * entityId, attaches the store, and then writes any pending iconsStorage links. The nested factory
 * is what EffectCategory_ hands to ObjectBox so it can open cursors of this type inside a
 * transaction.
 */
package com.vi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EffectCategoryCursor extends Cursor<EffectCategory> {
    /**
     * Property ids are read once from EffectCategory_ so each put avoids looking them up again.
     */
    private static final int __ID_groupExpandJson = EffectCategory_.groupExpandJson.id;
    private static final int __ID_selectedThumb = EffectCategory_.selectedThumb.id;
    private static final int __ID_id = EffectCategory_.id.id;
    private static final int __ID_name = EffectCategory_.name.id;
    private final static EffectCategory_.EffectCategoryIdGetter ID_GETTER = EffectCategory_.__ID_GETTER;

    @Override
    public final long getId(EffectCategory entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(EffectCategory entity) {
        String groupExpandJson = entity.groupExpandJson;
        // A null string is paired with property id 0, which makes the collect call skip that slot,
        // so null fields are left unwritten instead of stored as values.
        int __id1 = groupExpandJson != null ? __ID_groupExpandJson : 0;
        String selectedThumb = entity.selectedThumb;
        int __id2 = selectedThumb != null ? __ID_selectedThumb : 0;
        String name = entity.name;
        int __id3 = name != null ? __ID_name : 0;

        // One call carries all three strings and the int id, with the remaining slots zeroed; an
        // entityId of 0 on a new object is replaced by the id the store assigns.
        long __assignedId = Cursor.collect313311(cursor, entity.entityId, 3,
                __id1, groupExpandJson, __id2, selectedThumb, __id3, name,
                0, null, __ID_id, entity.id, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The assigned id is written back so the relation below and later saves refer to the same
        // row.
        entity.entityId = __assignedId;

        attachBoxStore(entity);

        // Links iconsStorage to EffectItem only after the parent row has its id, since the links
        // need that id.
        checkApplyToManyToDb(entity.iconsStorage, EffectItem.class);
        return __assignedId;
    }

    private void attachBoxStore(EffectCategory entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    public EffectCategoryCursor(Transaction transaction, long cursor, BoxStore boxStoreForEntities) {
        super(transaction, cursor, EffectCategory_.__INSTANCE, boxStoreForEntities);
    }

    @Internal
    static final class EffectCategoryFactory implements CursorFactory<EffectCategory> {
        @Override
        public Cursor<EffectCategory> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EffectCategoryCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
