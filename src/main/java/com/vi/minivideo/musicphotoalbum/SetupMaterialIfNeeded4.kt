/*
 * Error callback that logs the throwable and then counts the latch down, so a failure still counts
 * as a finished step for whoever awaits the latch.
 */
package com.vi.minivideo.musicphotoalbum

import java.util.concurrent.CountDownLatch

import logging.Logger

class SetupMaterialIfNeeded4(private val countDownLatch: CountDownLatch) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.log(
            "MusicPhotoAlbumEditActivity", "error $error"
        )
        countDownLatch.countDown()
    }
}
