/*
 * Callbacks for closing a music item or finishing an action, with page index.
 */
package com.bi.musicstore.music.ui

import com.bi.musicstore.music.MusicItem

interface OnMusicActionListener {
    fun onMusicActionClose(musicItem: MusicItem, page: Int)
    fun onMusicActionDone(musicItem: MusicItem, action: Int, page: Int)
}
