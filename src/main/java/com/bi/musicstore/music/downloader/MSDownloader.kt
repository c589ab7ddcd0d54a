/*
 * Downloads a music item's audio file through DownloaderHelper, first fetching its beat config
 * file when the item has a beatConfigUrl. State and progress are written onto the MusicItem
 * itself, and after each change an MSDownloadStateChangedEvent is posted over Sly so listeners can
 * re-read the item. download derives local file names from the URLs, stores the target paths on
 * the item, and chains downloadBeatConfig into downloadMusic when the beat file succeeds. If the
 * beat directory cannot be created, only the music is downloaded, whereas a failed beat download
 * ends in ERROR without fetching the music.
 */
package com.bi.musicstore.music.downloader

import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.dralavo.storage.downloader.DownloaderHelper
import com.dralavo.storage.downloader.FileCallback
import com.dralavo.storage.downloader.RequestResult
import io.reactivex.disposables.Disposable
import logging.Logger
import tv.athena.core.sly.Sly

/**
 * @description: 音乐下载器
 */
object MSDownloader {
    private const val TAG = "MSDownloader"

    fun download(musicItem: MusicItem) {
        val url = musicItem.musicUrl
        // A null or empty URL ends in ERROR before any path is set on the item.
        if (url.isNullOrEmpty()) {
            Logger.log(TAG, "startDownloadMusic url is null musicItem: $musicItem")
            musicItem.state = MusicStoreAPI.DownLoadState.ERROR
            Sly.api.postMessage(MSDownloadStateChangedEvent(musicItem))
            return
        }
        val musicName = getMusicName(url, musicItem.name)
        // save music path
        try {
            // The path is stored on the item here because downloadMusic reads musicPath from the
            // item rather than taking it as a parameter.
            musicItem.musicPath = MusicStoreUtils.getDownloadDir("musicstore", musicName)
        } catch (e: Exception) {
            Logger.errorWithThrowable(TAG, "startDownloadMusic Can't create data dir", e)

            musicItem.state = MusicStoreAPI.DownLoadState.ERROR
            Sly.api.postMessage(MSDownloadStateChangedEvent(musicItem))
            return
        }
        // No event is posted for this reset. Listeners first hear of the download through the
        // loader's callbacks.
        musicItem.musicProgress = 0
        musicItem.state = MusicStoreAPI.DownLoadState.DOWNLOADING

        // if music have beat config
        if (!musicItem.beatConfigUrl.isNullOrEmpty()) {
            downloadBeatConfig(musicItem)
        } else {
            downloadMusic(musicItem)
        }
    }

    fun cancelDownload(item: MusicItem?) {
        // A null item or URL does nothing. Cancellation is keyed by musicUrl and beatConfigUrl.
        item?.beatConfigUrl?.let {
            DownloaderHelper.cancel(it)
        }
        item?.musicUrl?.let {
            DownloaderHelper.cancel(it)
        }
    }

    private fun downloadBeatConfig(item: MusicItem) {
        Logger.info(
            TAG,
            "startDownloadBeatConfig $item"
        )
        // With no beat URL, the call goes straight to the music download.
        if (item.beatConfigUrl.isNullOrEmpty()) {
            downloadMusic(item)
            return
        }
        // item.name may be null, and getBeatName then falls back to the current time.
        val beatName = getBeatName(item.beatConfigUrl!!, item.name)
        val beatConfigPath: String
        try {
            beatConfigPath = MusicStoreUtils.getDownloadDir("beatConfig", beatName)
            // The path is stored before the download so MSBeatManager.checkBeatConfig can later
            // find the file through item.beatConfigPath.
            item.beatConfigPath = beatConfigPath
        } catch (e: Exception) {
            Logger.errorWithThrowable(
                TAG,
                "startDownloadBeatConfig Can't create data dir",
                e
            )
            // A directory failure for the beat file does not stop the music download.
            downloadMusic(item)
            return
        }
        DownloaderHelper.loadFile(
            item.beatConfigUrl,
            item.beatConfigUrl,
            beatConfigPath,
            object : FileCallback<RequestResult<*>> {
                override fun onSubscribe(tag: Any?, disposable: Disposable) {
                    // This sets NORMAL with progress 0, replacing the DOWNLOADING state set in
                    // download, until the first onLoading arrives.
                    item.state = MusicStoreAPI.DownLoadState.NORMAL
                    item.musicProgress = 0
                    Sly.api.postMessage(MSDownloadStateChangedEvent(item))
                }

                // The music download starts only after the beat file has arrived.
                override fun onSuccess(tag: Any?, file: RequestResult<*>?) {
                    // the beat config is ready, continue with the music file
                    downloadMusic(item)
                }

                override fun onFailure(tag: Any?, error: RequestResult<*>?) {
                    Logger.errorFormat(
                        TAG,
                        "startDownloadMusic onErrorResponse = %s",
                        error?.error.toString()
                    )
                    // The music is not fetched after a beat failure.
                    item.state = MusicStoreAPI.DownLoadState.ERROR
                    Sly.api.postMessage(MSDownloadStateChangedEvent(item))
                }

                override fun onLoading(tag: Any?, progress: RequestResult<*>?) {
                    if (progress != null) {
                        // The 1f makes the division floating point; integer division would give 0
                        // until the end. For example, 512 of 2048 gives 0.25 * 100 = 25.
                        val mProgress = (1f * progress.progress / progress.total * 100).toInt()
                        Logger.debugFormat(
                            TAG,
                            "startDownloadMusic progress = %s",
                            mProgress
                        )
                        item.state = MusicStoreAPI.DownLoadState.DOWNLOADING
                        // The beat file's progress goes into musicProgress, so listeners see the
                        // bar go from 0 to 100 for the beat file. The music's onSubscribe then
                        // resets it to 0.
                        item.musicProgress = mProgress
                        Sly.api.postMessage(MSDownloadStateChangedEvent(item))
                    }
                }
            })
    }

    private fun downloadMusic(item: MusicItem) {
        // DownloaderHelper is keyed by musicUrl, the same value cancelDownload passes to
        // DownloaderHelper.cancel.
        DownloaderHelper.loadFile(
            item.musicUrl, item.musicUrl, item.musicPath,
            object : FileCallback<RequestResult<*>> {
                override fun onSubscribe(tag: Any?, disposable: Disposable) {
                    item.state = MusicStoreAPI.DownLoadState.NORMAL
                    item.musicProgress = 0
                    Sly.api.postMessage(MSDownloadStateChangedEvent(item))
                }

                override fun onSuccess(tag: Any?, file: RequestResult<*>?) {
                    Logger.info(TAG, "startDownloadMusic music download success!")
                    // Only this callback sets FINISH, so it means the music file, and any beat
                    // file before it, has downloaded.
                    item.state = MusicStoreAPI.DownLoadState.FINISH
                    Sly.api.postMessage(MSDownloadStateChangedEvent(item))
                }

                override fun onFailure(tag: Any?, error: RequestResult<*>?) {
                    Logger.errorFormat(
                        TAG,
                        "startDownloadMusic onErrorResponse = %s",
                        error?.error.toString()
                    )
                    item.state = MusicStoreAPI.DownLoadState.ERROR
                    Sly.api.postMessage(MSDownloadStateChangedEvent(item))
                }

                override fun onLoading(tag: Any?, progress: RequestResult<*>?) {
                    if (progress != null) {
                        val mProgress = (1f * progress.progress / progress.total * 100).toInt()
                        Logger.debugFormat(
                            TAG,
                            "startDownloadMusic progress = %s",
                            mProgress
                        )
                        item.state = MusicStoreAPI.DownLoadState.DOWNLOADING
                        item.musicProgress = mProgress
                        Sly.api.postMessage(MSDownloadStateChangedEvent(item))
                    }
                }
            })
    }

    private fun getMusicName(url: String, name: String?): String {
        // Keeps everything after the last '/', so "http://host/music/song" gives "song", which then becomes
        // "song.mp3". Without a '/', the item name or the current time in milliseconds is used.
        var musicName = if (url.indexOf("/") != -1) {
            val index = url.lastIndexOf("/")
            url.substring(index + 1)
        } else {
            (name ?: System.currentTimeMillis().toString()) + ".mp3"
        }
        musicName = withoutParentSegments(musicName)
        // A name that already has a dot anywhere, such as "song.v2", is kept as it is and gets no
        // ".mp3".
        if (!musicName.contains(".")) {
            musicName += ".mp3"
        }
        return musicName
    }

    private fun getBeatName(url: String, name: String?): String {
        var beatName = if (url.indexOf("/") != -1) {
            val index = url.lastIndexOf("/")
            url.substring(index + 1)
        } else {
            (name ?: System.currentTimeMillis().toString()) + ".rs"
        }
        beatName = withoutParentSegments(beatName)
        if (!beatName.contains(".")) {
            beatName += ".rs"
        }
        return beatName
    }

    private fun withoutParentSegments(name: String): String {
        // Only backslashes can remain after the last '/'. For example, "..\..\x.mp3" splits into
        // "..", "..", "x.mp3" and becomes "x.mp3", so no ".." segment reaches getDownloadDir.
        return name.split('/', '\\').filter { it != ".." }.joinToString("/")
    }
}
