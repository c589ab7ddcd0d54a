/*
 * Stateful service that supplies ObjectBox Box instances per entity class, optionally from a named
 * directory, along with the database directory and listeners told of new BoxStores.
 */
package com.vi.baseapi.service.objectbox;

import com.vi.baseapi.service.IStatefulService;

import io.objectbox.Box;

public abstract class IObjectBoxService extends IStatefulService {
    public abstract String getDbDirectory();

    public abstract <T> Box<T> getBox(final Class<T> clz) throws RuntimeException;

    public abstract <T> Box<T> getBoxByName(final String dir, final Class<T> clz) throws RuntimeException;

    public abstract void addChangeListener(ObjectBoxChangeListener listener);
}
