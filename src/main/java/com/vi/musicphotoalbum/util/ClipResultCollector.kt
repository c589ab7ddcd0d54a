/*
 * Success callback that adds a finished clip to the shared result list before counting the latch
 * down, so a thread released by the latch sees the added result.
 */
package com.vi.musicphotoalbum.util

import java.util.ArrayList
import java.util.concurrent.CountDownLatch

private class ClipResultCollector(
    private val resultList: ArrayList<ClipVideoInfo>,
    private val latch: CountDownLatch
) :
    (ClipVideoInfo) -> Unit {
    override fun invoke(p1: ClipVideoInfo) {
        resultList.add(p1)
        latch.countDown()
    }

}
