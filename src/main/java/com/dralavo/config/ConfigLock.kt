/*
 * Holds one process-wide reentrant read/write lock in a private singleton field.
 */
package com.dralavo.config

import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

object ConfigLock {
    private val lock: ReadWriteLock = ReentrantReadWriteLock()
}
