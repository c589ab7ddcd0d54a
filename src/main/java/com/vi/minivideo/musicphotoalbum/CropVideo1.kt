/*
 * Callback that releases one count of the given latch and ignores the boolean result.
 */
package com.vi.minivideo.musicphotoalbum

import java.util.concurrent.CountDownLatch

class CropVideo1(private val latch: CountDownLatch) : (Boolean) -> Unit{
    override fun invoke(result: Boolean) {
        latch.countDown()
    }
}
