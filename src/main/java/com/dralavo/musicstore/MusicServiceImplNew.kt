/*
 * Implements the library's music service over Retrofit. Category, list and search calls run
 * synchronously through execute() inside suspend functions. Each call turns the HTTP status and
 * the body's code into a MusicResult, converting successful bodies with BeanMusicConverter. Any
 * thrown exception is printed and reported as -1000. postMusic returns a fixed -1003 result, and
 * uploadFile relays AliyunUploader progress to a listener on the main thread.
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
import com.dralavo.musicstore.ZCOMM.MusicMenuReq
import com.dralavo.musicstore.ZCOMM.MusicListReq
import com.duowan.bi.wup.ZB.SearchMusicReq
import com.dralavo.storage.upload.aliyun.AliyunUploader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MusicServiceImplNew : IMusicService {

    /**
     * Built on first use from the shared getRetrofit() instance and then reused by every call on
     * this object.
     */
    private val serviceApi: MusicServiceApiNew by lazy {
        getRetrofit().create(MusicServiceApiNew::class.java)
    }

    /**
     * Result mapping: an HTTP failure passes its status and message; a null body gives -1001; a
     * negative body code, e.g. -3, is passed on as -3 with the body's message; otherwise the
     * body's own code is returned with the converted categories.
     */
    override suspend fun fetchCategory(): MusicResult<List<MusicCategory>> {
        try {
            val req = MusicMenuReq()
            // execute() blocks whichever thread the coroutine is running on, since nothing here
            // switches dispatcher.
            val execute = serviceApi.getMusicMenu().execute()
            if (execute.isSuccessful) {
                val body = execute.body() ?: return MusicResult(-1001, "数据出错.")
                return if (body.code < 0) {
                    MusicResult(body.code, body.sMsg ?: "数据出错")
                } else {
                    MusicResult(body.code, body.sMsg, data = BeanMusicConverter.toCategories(body))
                }
            } else {
                return MusicResult(execute.code(), execute.message())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only reached after an exception, because every other path returns inside the try.
        return MusicResult(-1000, "Network unavailable.")
    }

    /**
     * Unlike fetchCategory, the body's code is normalised: any negative code, e.g. -5, becomes
     * -1002, and success is always reported as 1.
     */
    override suspend fun fetchMusicList(categoryId: Int, nextCursor: Long?): MusicResult<MusicListData> {
        try {
            val req = MusicListReq().apply {
                iType = categoryId
                // A null cursor asks for the first page as 0; later calls pass back the nextCursor
                // from toListData.
                lNextId = nextCursor ?: 0L
            }
            val execute = serviceApi.getMusicList(req.iType, req.lNextId).execute()
            if (execute.isSuccessful) {
                val body = execute.body() ?: return MusicResult(-1001, "数据出错.")
                return if (body.code < 0) {
                    MusicResult(-1002, body.sMsg ?: "数据出错")
                } else {
                    MusicResult(1, body.sMsg, data = BeanMusicConverter.toListData(body))
                }
            } else {
                return MusicResult(execute.code(), execute.message())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return MusicResult(-1000, "Network unavailable.")
    }

    /**
     * nextCursor is not sent, so repeated calls with the same keyword request the same results;
     * toSearchListData also reports isEnd as false with cursor 0.
     */
    override suspend fun searchMusic(searchKeyword: String, nextCursor: Long?): MusicResult<MusicListData> {
        try {
            val req = SearchMusicReq().apply {
                sKeyword = searchKeyword
            }
            val execute = serviceApi.searchMusic(req.sKeyword).execute()
            if (execute.isSuccessful) {
                val body = execute.body() ?: return MusicResult(-1001, "数据出错.")
                return if (body.code < 0) {
                    MusicResult(-1002, body.sMsg ?: "数据出错")
                } else {
                    MusicResult(1, body.sMsg, data = BeanMusicConverter.toSearchListData(body))
                }
            } else {
                return MusicResult(execute.code(), execute.message())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return MusicResult(-1000, "Network unavailable.")
    }

    /**
     * Returns a fixed error code -1003 without making any request.
     */
    override suspend fun postMusic(musicItem: MusicItem, uploadUrl: String): MusicResult<PostData> {
        return MusicResult(-1003, "上传服务不可用")
    }

    /**
     * Returns as soon as the chain is subscribed; the outcome arrives later through the listener,
     * and the subscription is not kept.
     */
    @SuppressLint("CheckResult")
    override suspend fun uploadFile(filepath: String, listener: MSUploadListener) {
        // Upload runs on the io scheduler and callbacks run on the main thread. lastElement keeps
        // only the final progress event, whose url and objectKey go to onSuccess.
        AliyunUploader.instance.uploadFileWithProgress(filepath)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { progress ->
                if (listener.isCancel()) {
                    // Throwing here ends the stream with an error, which the error handler
                    // recognises and drops, so a cancelled upload calls neither onSuccess nor
                    // onFailed.
                    throw CancelledException()
                }
                // Progress is a fraction: 512 of 2048 bytes gives 0.25.
                listener.onProgress(progress.currentSize.toFloat() / progress.totalSize)
            }
            .lastElement()
            .toObservable()
            .subscribe(
                { progress ->
                    listener.onSuccess(progress.url, progress.objectKey)
                },
                { e ->
                    if (e == null || e !is CancelledException) {
                        // Every error other than a cancellation is reported with code -1088.
                        listener.onFailed(-1088, "Network error", e)
                    }
                }
            )
    }

    // Thrown from the progress callback to abort an upload the user cancelled; not reported as a failure.
    class CancelledException : Exception("operation has been cancelled")

}
