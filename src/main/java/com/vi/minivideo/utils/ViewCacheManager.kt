/*
 * Keeps one queue of pre-inflated views per layout id in a concurrent map, so filling on a
 * background thread and taking on the caller's thread can overlap. cacheViews inflates on the
 * RxJava io scheduler and replaces that layout's queue. getView polls the queue and inflates
 * synchronously when it is missing or empty. clear drops one layout, or all layouts when given 0.
 * Polling removes the view, so each cached view is handed out at most once.
 */
package com.vi.minivideo.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.yy.mobile.util.log.MLog
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

class ViewCacheManager(context: Context) : IViewCache{

    private var viewQueues: ConcurrentHashMap<Int, LinkedBlockingQueue<View>> = ConcurrentHashMap()

    private var appContext: Context = context

    companion object

    @SuppressLint("CheckResult")
    override fun cacheViews(
        context: Context?, layoutId: Int, count: Int
    ) {
        // The emitter is never signalled, so the Single only serves to run the work on io. Its
        // Disposable is discarded, which is why CheckResult is suppressed.
        Single.create<Any> {
            cacheViewsInternal(context, layoutId, count)
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun cacheViewsInternal(
        context: Context?, layoutId: Int, count: Int
    ) {
        val startTime = System.currentTimeMillis()

        // A non-positive count or layout id leaves any existing queue untouched.
        if (count < 1 || layoutId <= 0) {
            return
        }

        try {
            val viewQueue = viewQueues[layoutId]
            viewQueue?.clear()

            // The new queue is stored before it is filled, so getView can take views as soon as
            // each one is inflated. Views already taken from the old queue stay with their
            // callers.
            val newViewQueue = LinkedBlockingQueue<View>()
            viewQueues[layoutId] = newViewQueue
            val actualContext = context ?: appContext
            for (i in 1..count) {
                // Inflating with a null root gives a view with no parent, ready to be attached
                // wherever getView's caller puts it.
                val view = LayoutInflater.from(actualContext).inflate(layoutId, null);
                newViewQueue.add(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.error("ViewCacheManager", " cacheViewsInternal error, e = %s ", e.message)
        }

    }

    override fun clear(layoutId: Int) {
        if (layoutId == 0) {
            viewQueues.clear()
        } else {
            viewQueues.remove(layoutId)
        }
    }

    /**
     * When nothing is cached, the view is inflated on the calling thread.
     */
    override fun getView(inflateContext: Context?, layoutId: Int): View {
        val startTime = System.currentTimeMillis()
        var view: View? = null

        var viewQueue: LinkedBlockingQueue<View>? = viewQueues[layoutId]
        try {
            view = viewQueue?.poll()
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.error("ViewCacheManager", " getView error, e = %s ", e.message)
        }

        if (view != null) {
            return view
        } else {
            return LayoutInflater.from(inflateContext ?: appContext).inflate(layoutId, null)
        }
    }
}
