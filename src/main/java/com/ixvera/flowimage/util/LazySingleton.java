/*
 * Caches one value per LazySingleton object, built by newInstance on the first get call and
 * returned unchanged afterwards. The synchronized method lets only one caller build it.
 */
package com.ixvera.flowimage.util;

/**
 * @Description 处理单例
 */
abstract class LazySingleton<T> {
    private T mInstance;

    /**
     * 返回实例化后的对象
     * @return
     */
    protected abstract T newInstance();

    /**
     * 双重检查给对象赋值
     * @return
     */
    public final synchronized T get() {
        if (mInstance == null) {
            synchronized (LazySingleton.class) {
                if (mInstance == null) {
                    mInstance = newInstance();
                }
            }
        }
        return mInstance;
    }
}
