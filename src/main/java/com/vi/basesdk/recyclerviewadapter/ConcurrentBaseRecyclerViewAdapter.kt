/*
 * RecyclerView adapter base that keeps its items in one list guarded by a read-write lock:
 * mutators take the write lock, queries take the read lock, and subclasses can use readLocked and
 * writeLocked for their own compound steps. The companion accessor hands the raw list to the
 * package's function classes, which work on it without locking, so callers that need exclusion can
 * run them inside writeLocked.
 */
package com.vi.basesdk.recyclerviewadapter

import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

abstract class ConcurrentBaseRecyclerViewAdapter<T : RecyclerView.ViewHolder?, S : Any> : RecyclerView.Adapter<T>() {

    private val lock: ReentrantReadWriteLock = ReentrantReadWriteLock()
    private val writeLock = lock.writeLock()
    private val readLock = lock.readLock()

    private val items: MutableList<S> = ArrayList()

    protected fun <R> readLocked(t: () -> R): R {
        return readLock.withLock(t)
    }

    protected fun <R> writeLocked(t: () -> R): R {
        return writeLock.withLock(t)
    }

    fun addItem(item: S) {
        writeLocked {
            items.add(item)
        }
    }

    val listSize: Int
        get() = readLocked {
            items.size
        }

    fun isPositionValid(position: Int): Boolean {
        return readLocked {
            position >= 0 && position < items.size
        }
    }

    /**
     * Clear and addAll run under a single write-lock hold, so readers never see a half-replaced
     * list.
     */
    fun setList(list: List<S>) {
        writeLocked {
            items.clear()
            items.addAll(list)
        }
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException rather than returning null.
     */
    fun getItem(position: Int): S? {
        return readLocked {
            items[position]
        }
    }

    companion object {
        // Gives the function classes of this package access to the backing list.
        internal fun <T : RecyclerView.ViewHolder, S : Any> getItems(adapter: ConcurrentBaseRecyclerViewAdapter<T, S>):MutableList<S>{
            return adapter.items
        }
    }
}
