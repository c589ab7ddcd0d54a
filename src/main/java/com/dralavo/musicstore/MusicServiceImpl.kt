/*
 * Implements the music service on top of the WUP-encoded Retrofit API. Each fetch method builds a
 * request struct, runs the call synchronously with execute(), and turns the outcome into a
 * MusicResult. Failures become codes: -1000 for a thrown exception, -1001 for an empty body, the
 * HTTP status for a non-2xx reply, and a negative server code (or -1002 for list and search) for a
 * rejected request. Uploads run as an Rx stream that reports progress and the final URL to the
 * caller's listener. The shared API proxy is built lazily from the module-level retrofit.
 */
package com.dralavo.musicstore

import android.annotation.SuppressLint
import com.bi.musicstore.music.IMusicService
import com.bi.musicstore.music.MSUploadListener
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.MusicResult
import com.bi.musicstore.music.PostData
import com.dralavo.musicstore.ZCOMM.MusicListReq
import com.dralavo.musicstore.ZCOMM.MusicListRsp
import com.dralavo.musicstore.ZCOMM.MusicMenuReq
import com.dralavo.musicstore.ZCOMM.MusicMenuRsp
import com.duowan.bi.wup.ZB.SearchMusicReq
import com.dralavo.common.ZCOMM.SearchMusicRsp
import com.dralavo.net.wup.converter.WupResult
import com.dralavo.storage.upload.aliyun.AliyunUploader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class MusicServiceImpl : IMusicService {
    /**
     * Thrown from the progress step once the listener asks to cancel, so the stream ends through
     * its error path.
     */
    class CancelledException : Exception("operation has been cancelled")

    /**
     * Created on first use, so the Retrofit client and its base URL are resolved only when a
     * request is first made.
     */
    private val mServiceApi : MusicServiceApi by lazy {
        retrofit.create(MusicServiceApi::class.java)
    }

    override suspend fun fetchCategory(): MusicResult<List<MusicCategory>> = try {
        // execute() blocks. The function does not switch threads itself, so the caller's coroutine
        // context decides which thread waits.
        val response = mServiceApi.getMusicMenu(MusicMenuReq()).execute()
        if (response.isSuccessful) {
            val wrapper: WupResult<MusicMenuRsp>? = response.body()
            if (wrapper == null) {
                MusicResult(-1001, "\u6570\u636e\u51fa\u9519.")
            } else if (wrapper.code >= 0) {
                // Any non-negative server code is passed through unchanged here.
                MusicResult(wrapper.code,
                        wrapper.data?.sMsg,
                        data = ZcommMusicConverter.toCategories(wrapper.data))
            } else {
                val msg: String? = wrapper.data?.sMsg
                MusicResult(wrapper.code, msg ?: "\u6570\u636e\u51fa\u9519")
            }
        } else {
            MusicResult(response.code(), response.message())
        }
    } catch (e: Exception) {
        e.printStackTrace()
        MusicResult(-1000, "Network unavailable.")
    }

    override suspend fun fetchMusicList(categoryId: Int, nextCursor: Long?): MusicResult<MusicListData> = try {
        val response = mServiceApi.getMusicList(MusicListReq().apply {
            iType = categoryId
            // A null cursor is sent as 0.
            lNextId = nextCursor ?: 0L
        }).execute()
        if (response.isSuccessful) {
            val wrapper: WupResult<MusicListRsp>? = response.body()
            if (wrapper == null) {
                MusicResult(-1001, "\u6570\u636e\u51fa\u9519.")
            } else if (wrapper.code >= 0) {
                // Success is always reported as 1, whatever non-negative code the server sent (for
                // example, server code 0 gives result code 1).
                MusicResult(
                        1
                        , wrapper.data?.sMsg
                        , data = ZcommMusicConverter.toListData(wrapper.data))
            } else {
                val msg: String? = wrapper.data?.sMsg
                MusicResult(-1002, msg ?: "\u6570\u636e\u51fa\u9519")
            }
        } else {
            MusicResult(response.code(), response.message())
        }
    } catch (e: Exception) {
        e.printStackTrace()
        MusicResult(-1000, "Network unavailable.")
    }

    override suspend fun searchMusic(searchKeyword: String, nextCursor: Long?): MusicResult<MusicListData> = try {
        val response = mServiceApi.searchMusic(SearchMusicReq().apply {
            sKeyword = searchKeyword
        }).execute()
        if (response.isSuccessful) {
            val wrapper: WupResult<SearchMusicRsp>? = response.body()
            if (wrapper == null) {
                MusicResult(-1001, "\u6570\u636e\u51fa\u9519.")
            } else if (wrapper.code >= 0) {
                MusicResult(
                        1
                        , wrapper.data?.sMsg
                        , data = ZcommMusicConverter.toSearchListData(wrapper.data))
            } else {
                val msg: String? = wrapper.data?.sMsg
                MusicResult(-1002, msg ?: "\u6570\u636e\u51fa\u9519")
            }
        } else {
            MusicResult(response.code(), response.message())
        }
    } catch (e: Exception) {
        e.printStackTrace()
        MusicResult(-1000, "Network unavailable.")
    }

    /**
     * The method returns as soon as it subscribes. Results arrive only through the listener, and
     * the subscription is not kept, hence the suppression.
     */
    @SuppressLint("CheckResult")
    override suspend fun uploadFile(filepath : String,listener : MSUploadListener) {
        // Upload work runs on the IO scheduler. Progress and result callbacks are delivered on the
        // main thread.
        AliyunUploader.instance.uploadFileWithProgress(filepath).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The check runs on each progress event. Throwing here sends the stream to the
                // error handler and stops further events.
                if(listener.isCancel()) {
                    throw CancelledException()
                }

                // Fraction of bytes sent, for example 512 of 2048 gives 0.25.
                listener.onProgress(it.currentSize.toFloat() / it.totalSize)
            }.lastElement()
            .toObservable()
            .subscribe({
                // Only the last progress event survives lastElement(), and its url and objectKey
                // are reported. If the stream completes without events, neither callback runs.
                listener.onSuccess(it.url,it.objectKey)
            },{
                // A cancelled upload is not reported as a failure
                if(it !is CancelledException) {
                    // Every error other than cancellation is reported with code -1088.
                    listener.onFailed(-1088,"Network error",it)
                }
            })
    }

    /**
     * No request is made. This always returns -1003.
     */
    override suspend fun postMusic(musicItem : MusicItem,uploadUrl : String) : MusicResult<PostData> =
        MusicResult(-1003,"\u4e0a\u4f20\u670d\u52a1\u4e0d\u53ef\u7528")
}
