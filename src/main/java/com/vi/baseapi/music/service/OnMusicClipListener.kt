/*
 * Single-callback listener; onMusicStart carries no arguments and returns nothing.
 */
package com.vi.baseapi.music.service

interface OnMusicClipListener {
    fun onMusicStart()
}
