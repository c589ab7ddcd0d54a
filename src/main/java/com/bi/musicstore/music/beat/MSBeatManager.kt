/*
 * Loads a music item's beat config, a JSON file with "beatList" and "pcmList" arrays, into a
 * MusicBeatConfig and keeps it in an in-memory cache keyed by music id and guarded by a lock on
 * the array. checkBeatConfig starts the load when the item has a non-empty beatConfigPath.
 * parseMusicBeatConfigToCache subscribes to getMusicBeatConfig, which answers from the cache or
 * else reads the file on an IO thread, and results arrive on the Android main thread. Callers then
 * read the result synchronously with getMusicBeatConfigFromCache, which returns null until the
 * background read has finished.
 */
package com.bi.musicstore.music.beat

import android.annotation.SuppressLint
import androidx.collection.LongSparseArray
import com.bi.musicstore.music.MusicItem
import com.google.gson.JsonObject
import com.google.gson.JsonParser as GsonParser
import com.yy.mobile.util.json.JsonParser
import com.vi.minivideo.main.camera.record.game.http.BeatInfo
import com.vi.minivideo.main.camera.record.game.http.MusicBeatConfig
import com.vi.minivideo.main.camera.record.game.http.PcmInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.FileNotFoundException
import logging.Logger
import tv.athena.util.common.FileReadUtils
import tv.athena.util.common.FileUtils

/**
 * @description: 音乐拍子解析
 */
object MSBeatManager {
    private const val TAG = "MSBeatManager"
    private val musicBeatConfigSparseArray = LongSparseArray<MusicBeatConfig>()

    fun checkBeatConfig(item: MusicItem?) {
        if (item?.beatConfigPath != null && item.beatConfigPath!!.isNotEmpty()) {
            parseMusicBeatConfigToCache(item.id, item.beatConfigPath)
        }
    }

    /**
     * 获取音乐节拍配置
     */
    private fun getMusicBeatConfig(
        musicId: Long,
        beatConfigPath: String?
    ): Observable<MusicBeatConfig> {
        // The read takes the same lock as the write in getMusicBeatConfigFromDisk, because the
        // write runs on an IO thread.
        val config = synchronized(musicBeatConfigSparseArray) { musicBeatConfigSparseArray[musicId] }
        return if (config != null) {
            Observable.just(config).observeOn(AndroidSchedulers.mainThread())
        } else {
            getMusicBeatConfigFromDisk(musicId, beatConfigPath)
        }
    }

    /**
     * 从磁盘中获取音乐节拍配置
     */
    fun getMusicBeatConfigFromDisk(
        musicId: Long,
        beatConfigPath: String?
    ): Observable<MusicBeatConfig> {
        Logger.debugFormat(
            TAG, "getMusicBeatConfigFromDisk musicId %s, path %s",
            musicId, beatConfigPath.toString()
        )
        return Observable.create<MusicBeatConfig> {
            // A missing file ends the stream with a FileNotFoundException and caches nothing, and
            // parseMusicBeatConfigToCache only logs it.
            if (!FileUtils.isFileExists(beatConfigPath)) {
                it.onError(FileNotFoundException("File not found: $beatConfigPath"))
                return@create
            }
            val beatConfigString: String = FileReadUtils.readFileAsString(beatConfigPath)
            // Exceptions thrown inside Observable.create, such as malformed JSON or a non-object
            // root, reach subscribers as onError rather than crashing the IO thread.
            val beatConfigJson: JsonObject = GsonParser().parse(beatConfigString).asJsonObject
            val beatList =
                JsonParser.parseJsonList(beatConfigJson.get("beatList"), BeatInfo::class.java)
            val pcmList =
                JsonParser.parseJsonList(beatConfigJson.get("pcmList"), PcmInfo::class.java)
            val config = MusicBeatConfig(beatList, pcmList)
            synchronized(musicBeatConfigSparseArray) {
                // Clearing before the put keeps at most one config. Loading id 2 after id 1 evicts
                // id 1, so getMusicBeatConfigFromCache(1) returns null and the next request for id
                // 1 reads the disk again.
                musicBeatConfigSparseArray.clear()
                musicBeatConfigSparseArray.put(musicId, config)
            }
            it.onNext(config)
            it.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 解析每首音乐的节拍配置到缓存
     */
    @SuppressLint("CheckResult")
    fun parseMusicBeatConfigToCache(
        musicId: Long,
        beatConfigPath: String?
    ) {
        // The subscription is not kept, and the emitted config is only logged. Callers get the
        // value later through the cache.
        getMusicBeatConfig(musicId, beatConfigPath).subscribe({
            Logger.info(TAG, "parseMusicBeatConfigToCache musicId $musicId, path $beatConfigPath success")
        }, {
            Logger.errorWithThrowable(TAG, "parseMusicBeatConfigToCache", it)
        })
    }

    /**
     * 从缓存中获取音乐节拍配置
     */
    fun getMusicBeatConfigFromCache(musicId: Long): MusicBeatConfig? {
        // Null means not yet loaded, still loading, failed, or evicted by a later load.
        return synchronized(musicBeatConfigSparseArray) { musicBeatConfigSparseArray[musicId] }
    }
}
