/*
 * Keeps a LinkedList capped at maxSize by removing from the head after each add or size change.
 * updateItem is a hook that receives each added and each trimmed element. Insertion paths other
 * than add and addLast throw.
 */
package com.yy.mobile.http.download

import java.util.LinkedList

/**
 * 固定大小LinkedList, 超出部分removeFirst丢弃
 */
open class FixedSizeList<T>(var maxSize: Int) : LinkedList<T>(){
    private fun trimToSize() {
        while (size > maxSize) {
            updateItem(null, removeFirst())
        }
    }

    @Synchronized
    override fun add(e: T): Boolean {
        val isAdded = super.add(e)
        if (isAdded) {
            trimToSize()
            updateItem(e, null)
        }
        return isAdded
    }

    @Synchronized
    fun updateMaxSize(maxSize: Int) {
        this.maxSize = maxSize
        trimToSize()
    }

    override fun addAll(c: Collection<T>): Boolean {
        throw IllegalArgumentException("Not Support")
    }

    override fun addFirst(e: T) {
        throw IllegalArgumentException("Not Support")
    }

    override fun addLast(e: T) {
        this.add(e)
    }

    override fun push(e: T) {
        throw IllegalArgumentException("Not Support")
    }

    open fun updateItem(addedItem: T?, removedItem: T?) {

    }
}
