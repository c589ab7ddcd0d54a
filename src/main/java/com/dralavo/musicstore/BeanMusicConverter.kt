/*
 * Converts the network beans (Music, MusicMenu and the list, menu and search responses) into the
 * music store library's MusicItem, MusicCategory and MusicListData models. The three public
 * functions are the entry points, and each hands the response's list to a private helper that maps
 * one element at a time. Nothing is cached or shared, so the functions can be called in any order
 * and from any thread. MusicServiceImplNew uses it to shape every successful response body.
 */
package com.dralavo.musicstore

import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.dralavo.musicstore.bean.Music
import com.dralavo.musicstore.bean.MusicListRsp
import com.dralavo.musicstore.bean.MusicMenu
import com.dralavo.musicstore.bean.MusicMenuRsp
import com.dralavo.musicstore.bean.SearchMusicRsp

class BeanMusicConverter {
    companion object {
        /**
         * A null bean gives a null item, so callers must accept a missing element rather than an
         * empty MusicItem.
         */
        private fun toMusicItem(music: Music?): MusicItem? {
            if (music == null) {
                return null
            }
            return MusicItem().also {
                it.id = music.lId
                it.name = music.sName
                it.singer = music.sSinger
                it.musicUrl = music.sMusicUrl
                it.musicSize = music.iSize
                it.musicMd5 = music.sMD5
                it.imgUrl = music.sPicUrl
                // Widened with toLong because MusicItem keeps the duration as a Long.
                it.musicDuration = music.iDuration.toLong()
                it.beatConfigUrl = music.sSpectrum
                it.beatConfigMd5 = music.sSpectrumMD5
                it.lyricUrl = music.sLyricUrl
            }
        }

        /**
         * A null list stays null instead of becoming empty, so dataList in MusicListData can be
         * null; toCategoryList handles the same case differently.
         */
        private fun toMusicItemList(list: List<Music>?): List<MusicItem>? {
            if (list == null) {
                return null
            }
            return list.mapNotNull { toMusicItem(it) }
        }

        /**
         * A null menu list gives a new empty list, so toCategories never returns null and callers
         * can iterate the result directly.
         */
        private fun toCategoryList(list: List<MusicMenu>?): List<MusicCategory> {
            if (list == null) {
                return mutableListOf()
            }
            return list.map {
                // Arguments are positional: type id, then name, then icon, in the order
                // MusicCategory's constructor expects.
                MusicCategory(it.iType, it.sName, it.sIcon)
            }
        }

        /**
         * lNextId is passed on unchanged as the cursor. A negative one marks the last page,
         * e.g. -1 gives true and 20 gives false.
         */
        fun toListData(rsp: MusicListRsp): MusicListData {
            return MusicListData(
                dataList = toMusicItemList(rsp.vMusic),
                nextCursor = rsp.lNextId,
                isEnd = rsp.lNextId < 0
            )
        }

        /**
         * The response is ignored for paging: the cursor is always 0 and isEnd always false.
         */
        fun toSearchListData(rsp: SearchMusicRsp): MusicListData {
            return MusicListData(
                dataList = toMusicItemList(rsp.vMusic),
                nextCursor = 0,
                isEnd = false
            )
        }

        fun toCategories(rsp: MusicMenuRsp): List<MusicCategory> {
            return toCategoryList(rsp.vMenu)
        }
    }
}
