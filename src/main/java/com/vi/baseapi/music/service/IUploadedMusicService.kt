package com.vi.baseapi.music.service

import androidx.annotation.Keep

import com.bi.musicstore.music.MusicItem

import io.objectbox.reactive.e_2

@Keep
interface IUploadedMusicService {
    //将文件写入对应的uid中
    fun insert(meta: MusicFileMeta, path: String)
    //查询当前用户uid下的所有歌曲
    fun getQueryAll(): e_2<List<MusicItem>>
    /**
     * Returns a plain List, unlike getQueryAll, which returns its result wrapped in e_2.
     */
    fun getAllMusicList(): List<MusicItem>
}
