/*
 * Writes EffectItem objects into the ObjectBox store. put has nine strings and one int to write,
 * and each collect call takes at most four strings, so it makes two collect400000 calls with four
 * strings each and a final collect313311 call with the ninth string and the int. Only that last
 * call returns the row id, which is stored back into entityId. Items have no relations, so nothing
 * else is written after the id.
 */
package com.vi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EffectItemCursor extends Cursor<EffectItem> {
    private static final int __ID_operationType = EffectItem_.operationType.id;
    private static final int __ID_extend = EffectItem_.extend.id;
    private static final int __ID_name = EffectItem_.name.id;
    private static final int __ID_md5 = EffectItem_.md5.id;
    private static final int __ID_thumb = EffectItem_.thumb.id;
    private static final int __ID_tip = EffectItem_.tip.id;
    private static final int __ID_url = EffectItem_.url.id;
    private static final int __ID_dynamicThumb = EffectItem_.dynamicThumb.id;
    private static final int __ID_expandJson = EffectItem_.expandJson.id;
    private static final int __ID_id = EffectItem_.id.id;
    private final static EffectItem_.EffectItemIdGetter ID_GETTER = EffectItem_.__ID_GETTER;

    @Override
    public final long getId(EffectItem entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(EffectItem entity) {
        String operationType = entity.operationType;
        // Null strings get property id 0 and are skipped; with the "" defaults in EffectItem this
        // only happens if a field was set to null.
        int __id1 = operationType != null ? __ID_operationType : 0;
        String extend = entity.extend;
        int __id2 = extend != null ? __ID_extend : 0;
        String name = entity.name;
        int __id3 = name != null ? __ID_name : 0;
        String md5 = entity.md5;
        int __id4 = md5 != null ? __ID_md5 : 0;
        // First batch of four strings; it passes 0 as the id because the row id is only assigned
        // by the final call.
        collect400000(cursor, 0, 1,
                __id1, operationType, __id2, extend, __id3, name, __id4, md5);
        String thumb = entity.thumb;
        int __id5 = thumb != null ? __ID_thumb : 0;
        String tip = entity.tip;
        int __id6 = tip != null ? __ID_tip : 0;
        String url = entity.url;
        int __id7 = url != null ? __ID_url : 0;
        String dynamicThumb = entity.dynamicThumb;
        int __id8 = dynamicThumb != null ? __ID_dynamicThumb : 0;
        // Second batch of four strings, again without an id.
        collect400000(cursor, 0, 0,
                __id5, thumb, __id6, tip, __id7, url, __id8, dynamicThumb);
        String expandJson = entity.expandJson;
        int __id9 = expandJson != null ? __ID_expandJson : 0;

        // Final call carries the ninth string and the int id and returns the assigned row id; an
        // entityId of 0 on a new object gets a new one.
        long __assignedId = Cursor.collect313311(cursor, entity.entityId, 2,
                __id9, expandJson, 0, null, 0, null, 0, null, __ID_id, entity.id, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Written back so later saves update this row instead of inserting another.
        entity.entityId = __assignedId;


        return __assignedId;
    }

    public EffectItemCursor(Transaction transaction, long cursor, BoxStore boxStoreForEntities) {
        super(transaction, cursor, EffectItem_.__INSTANCE, boxStoreForEntities);
    }

    @Internal
    static final class EffectItemFactory implements CursorFactory<EffectItem> {
        @Override
        public Cursor<EffectItem> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EffectItemCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
