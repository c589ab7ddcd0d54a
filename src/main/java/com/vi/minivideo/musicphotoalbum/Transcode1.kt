/*
 * Completion callback that stores the result in success[0] before counting down the latch, so a
 * thread awaiting the latch reads the value already written.
 */
package com.vi.minivideo.musicphotoalbum

import java.util.concurrent.CountDownLatch

class Transcode1(private val success: BooleanArray, private val latch: CountDownLatch) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        success[0] = result
        latch.countDown()
    }
}
