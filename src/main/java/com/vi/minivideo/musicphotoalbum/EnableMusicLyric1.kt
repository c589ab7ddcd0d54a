/*
 * Empty no-argument callback; invoking it has no effect at all.
 */
package com.vi.minivideo.musicphotoalbum

object EnableMusicLyric1 : () -> Unit {
    override fun invoke() {
    }
}
