/*
 * Contract for a view cache keyed by layout id: views are pre-inflated in bulk, handed out one at
 * a time with inflation as fallback, and dropped per layout.
 */
package com.vi.minivideo.utils

import android.content.Context
import android.view.View

interface IViewCache {

     /**
      * 执行view缓存初始化
      */
    fun cacheViews(context: Context?, layoutId: Int, count: Int)

    /**
     * 获取缓存布局项，如果缓存没有再创建
     */
    fun getView(inflateContext: Context?, layoutId: Int): View

    /**
     * 清理缓存
     */
    fun clear(layoutId: Int)

}
