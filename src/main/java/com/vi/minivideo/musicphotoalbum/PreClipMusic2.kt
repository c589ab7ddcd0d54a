/*
 * Progress callback that only logs each reported clip progress value under the activity tag.
 */
package com.vi.minivideo.musicphotoalbum

import logging.Logger

object PreClipMusic2 : (Int) -> Unit {
    override fun invoke(progress: Int) {
        Logger.info("MusicPhotoAlbumEditActivity", "onclipMusic====" + progress)
    }
}
