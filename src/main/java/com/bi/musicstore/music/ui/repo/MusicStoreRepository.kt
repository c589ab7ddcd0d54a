/*
 * Forwards music requests to the service from MSServices, which is looked up once on first use; if
 * it is null then, every call does nothing and the suspend functions return null. Fetch, list,
 * post and search switch to Dispatchers.IO before calling the service, while uploadFile runs in
 * the caller's context.
 */
package com.bi.musicstore.music.ui.repo

import com.bi.musicstore.music.IMusicService
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MSUploadListener
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.MusicResult
import com.bi.musicstore.music.PostData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicStoreRepository {

    private val mService: IMusicService? by lazy { MSServices.musicService }

    suspend fun uploadFile(filepath: String, listener: MSUploadListener) {
        // This returns nothing, so any result has to come back through listener.
        mService?.uploadFile(filepath, listener)
    }

    // 获取音乐分类列表
    suspend fun fetchCategory(): MusicResult<List<MusicCategory>>? {
        // A null result can mean either a missing service or a null reply from it.
        return withContext(Dispatchers.IO) {
            mService?.fetchCategory()
        }
    }

    // 获取指定分类的音乐列表
    suspend fun fetchMusicList(categoryId: Int, nextId: Long?): MusicResult<MusicListData>? {
        return withContext(Dispatchers.IO) {
            mService?.fetchMusicList(categoryId, nextId)
        }
    }

    suspend fun postMusic(musicItem: MusicItem, uploadUrl: String): MusicResult<PostData>? {
        return withContext(Dispatchers.IO) {
            mService?.postMusic(musicItem, uploadUrl)
        }
    }

    // 搜索音乐
    suspend fun searchMusic(searchKeyword: String, nextCursor: Long?): MusicResult<MusicListData>? {
        return withContext(Dispatchers.IO) {
            mService?.searchMusic(searchKeyword, nextCursor)
        }
    }
}
