/*
 * Caches the first non-null value from a subclass's create and returns it on every later get.
 */
package com.ixvera.ailove;

// Lazily creates a single instance using double-checked locking
public abstract class LazyHolder<T, Param> {

    private volatile T _instance;
    /**
     * Only the first successful call uses its parameter; later arguments are ignored. The lock is
     * LazyHolder.class, which every instance of every subclass shares.
     */
    public final T get(Param p) {
        if(_instance == null) {
            synchronized(LazyHolder.class) {
                if(_instance == null) { _instance = create(p); }
                return _instance;
            }
        }
        return _instance;
    }
    
    protected abstract T create(Param p);
}
