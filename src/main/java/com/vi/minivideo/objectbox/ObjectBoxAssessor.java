/*
 * Base for per-entity repositories that put an in-memory map keyed by id in front of an ObjectBox
 * Box. The constructor asks the service for the current owner's box and registers onNewBoxStore.
 * That callback clears the map and, only while enabled is true, swaps in a box from the new store.
 * Reads check the map before the box, and writes go to the box and then the map. DbException is
 * logged rather than thrown, so callers see null or -1 instead.
 */
package com.vi.minivideo.objectbox;

import androidx.annotation.CallSuper;

import com.vi.baseapi.service.objectbox.IObjectBoxService;
import com.vi.basesdk.service.ServiceManager;
import com.vi.minivideo.opt.ObjectBoxEntity;
import com.yy.mobile.util.log.MLog;

import io.objectbox.BoxStore;
import io.objectbox.Box;
import io.objectbox.exception.DbException;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.ParameterizedType;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

public abstract class ObjectBoxAssessor<T extends ObjectBoxEntity> {

    //单线程的线程池
    protected Executor executor = Executors.newSingleThreadExecutor();
    //本地记录
    protected Map<Long, T> cache = new ConcurrentHashMap<>();

    public Box<T> box;
    AtomicBoolean enabled = new AtomicBoolean(false);



    protected final IObjectBoxService service;
    protected final Class<T> entityClass;
    protected String ownerName;

    /**
     * If the service is missing or any step throws a RuntimeException, the error is printed and
     * box may stay null. Every method that touches the store then skips it.
     */
    protected ObjectBoxAssessor() {

        service = ServiceManager.getInstance().getService(IObjectBoxService.class);
        entityClass = resolveEntityClass();

        try {
            if (service == null) {
                throw new RuntimeException("objectbox service is not available.");
            }
            ownerName = service.getDbDirectory();
            box = service.getBoxByName(ownerName, entityClass);
            service.addChangeListener(this::onNewBoxStore);

        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    private void saveToBox(T entity) {
        try {
            if (null != box) {
                box.put(entity);
            }
        } catch (DbException e) {
            cache.remove(entity.id);
            MLog.error("ObjectBoxAssessor", e);
        }
    }

    /**
     * Takes the first type argument of the direct superclass. A subclass must therefore extend
     * this class with a concrete entity type, such as ObjectBoxAssessor<UploadedMusic>, or the
     * cast fails.
     */
    private Class<T> resolveEntityClass() {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        Class<T> cls = (Class<T>) type.getActualTypeArguments()[0];
        MLog.debug("ObjectBoxAssessor", "ParameterizedType:" + cls);
        return cls;
    }



    public void deleteById(long id) {
        if (id == 0) {
            Logger.warn("ObjectBoxAssessor", "delete by illegal id 0");
            return;
        }
        cache.remove(id);
        try {
            if (null == box) return;
            box.remove(id);
        } catch (DbException e) {
            MLog.error("ObjectBoxAssessor", e);
        }
    }

    public void delete(T object) {
        cache.remove(object.id);
        try {
            if (null == box) return;
            box.remove(object);
        } catch (DbException e) {
            MLog.error("ObjectBoxAssessor", e);
        }
    }

    /**
     * A hit in the map returns without touching the box. A miss loads from the box and caches the
     * result only when it is non-null.
     */
    public T get(long id) {
        T result = cache.get(id);
        if (null != result) {
            return result;
        }
        try {
            if (null == box) return result;
            result = box.get(id);
        } catch (DbException e) {
            MLog.error("ObjectBoxAssessor", e);
        }
        if (result != null) cache.put(id, result);
        return result;
    }

    /**
     * Returns -1 when there is no box or the put fails. The object is cached under the returned id
     * only when that id is positive.
     */
    public long put(T object) {
        long resultId = -1;
        try {
            if (null == box) return resultId;
            resultId = box.put(object);
        } catch (DbException e) {
            MLog.error("ObjectBoxAssessor", e);
        }
        if (resultId > 0) {
            cache.put(resultId, object);
        }
        return resultId;
    }

    @CallSuper
    public boolean onNewBoxStore(BoxStore boxStore, String owner) {
        MLog.info("ObjectBox", this + " ObjectBoxAssessor.onNewBoxStore()" + owner);
        cache.clear();
        if (enabled.get()) {

            box = boxStore.boxFor(entityClass);
            ownerName = owner;
            return true;
        }
        return false;
    }

    public QueryBuilder<T> query() {
        try {
            if (null == box) return null;
            return box.query();
        } catch (DbException e) {
            MLog.error("ObjectBoxAssessor", e);
        }
        return null;
    }


    public void cacheAndSave(T student) {
        cache.put(student.id, student);
        saveToBox(student);
    }

}
