package com.vi.baseapi.music.service

import androidx.annotation.Keep

import com.bi.musicstore.music.MusicItem

import io.objectbox.reactive.SubscriptionBuilder

@Keep
interface IUploadedMusicService {
    //将文件写入对应的uid中
    fun insert(meta: MusicFileMeta, path: String)
    //查询当前用户uid下的所有歌曲
    fun getQueryAll(): SubscriptionBuilder<List<MusicItem>>
    /**
     * Returns a plain List, unlike getQueryAll, which returns its result wrapped in a SubscriptionBuilder.
     */
    fun getAllMusicList(): List<MusicItem>
}
