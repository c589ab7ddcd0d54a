/*
 * Carries one page of tracks, with its category, next-page cursor and end flag.
 */
package com.bi.musicstore.music

data class MusicListData(val dataList: List<MusicItem>? = null, val categoryId: Int = 0, val nextCursor: Long = 0, val isEnd: Boolean = false)
