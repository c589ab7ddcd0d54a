/*
 * Lets a caller react when the clip action on a music item is clicked.
 */
package com.bi.musicstore.music.ui.adapter

import com.bi.musicstore.music.MusicItem

interface OnMusicClipListener {

    fun onClipClick(musicItem: MusicItem)
}
