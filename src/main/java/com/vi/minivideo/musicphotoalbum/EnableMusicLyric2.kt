/*
 * Another no-argument callback that performs no action when it is invoked.
 */
package com.vi.minivideo.musicphotoalbum

object EnableMusicLyric2 : () -> Unit{
    override fun invoke() {
    }
}
