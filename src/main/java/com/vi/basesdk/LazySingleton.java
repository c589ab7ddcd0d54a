/*
 * Lazily builds one value per LazySingleton object through the subclass's create() on the first
 * get(). If create() returns null, later get() calls call create() again.
 */
package com.vi.basesdk;

public abstract class LazySingleton<T> {
    private T instance;

    protected abstract T create();

    public final synchronized T get(){
        if (instance == null) {
            synchronized (LazySingleton.class) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }
}
