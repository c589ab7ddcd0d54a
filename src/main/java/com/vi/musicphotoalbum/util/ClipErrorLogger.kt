/*
 * Error callback that logs a clip failure and counts the latch down, so a waiter on the latch is
 * released as if the clip had finished.
 */
package com.vi.musicphotoalbum.util

import logging.Logger

import java.util.concurrent.CountDownLatch

private class ClipErrorLogger(private val latch: CountDownLatch) :
    (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        Logger.errorFormat("SmartClipVideoTask", "clip fail", p1.localizedMessage)
        latch.countDown()
    }

}
