/*
 * Process-wide repository, reached through a lazy singleton, that loads music beat configs from
 * local JSON files and caches them by music id. getMusicBeatConfig answers from the cache when it
 * can; otherwise fetchBeatConfigFromDisk reads and parses the file on the io scheduler, stores the
 * result and emits it on the main thread. The cache is a LongSparseArray that is locked on itself
 * for each access and holds at most one entry, because every disk load clears it first.
 * preloadBeatConfig simply subscribes to that pipeline and only logs the outcome. It also converts
 * between the two music model classes field by field.
 */
package com.vi.minivideo.main.camera.record.game.http;

import android.util.LongSparseArray;

import com.bi.musicstore.music.MusicItem;
import com.google.gson.JsonObject;
import com.vi.baseapi.music.service.MusicInfo;
import com.vi.basesdk.LazySingleton;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * 缓存音乐节拍配置数据（单例）
 */
public class MusicDataRepository {

    /**
     * Creates the single shared instance on the first getInstance call.
     */
    private static LazySingleton<MusicDataRepository> instance = new LazySingleton<MusicDataRepository>() {
        @Override
        protected MusicDataRepository create() {
            return new MusicDataRepository();
        }
    };

    /**
     * The constructor is public, so any instance built directly has its own separate cache and
     * does not share the singleton's entries.
     */
    public MusicDataRepository() {
    }

    public static MusicDataRepository getInstance() {
        return instance.get();
    }

    /**
     * 缓存节拍信息数据
     */
    private LongSparseArray<MusicBeatConfig> beatConfigCache = new LongSparseArray<>();

    /**
     * 将 {@link MusicInfo} 数据转为 {@link com.bi.musicstore.music.MusicItem}
     */
    public MusicItem toMusicItem(MusicInfo musicInfo){
        // Copies every listed field one to one; any field of MusicItem not assigned here keeps its
        // default.
        MusicItem musicItem = new MusicItem();
        musicItem.id = musicInfo.id;
        musicItem.name = musicInfo.name;
        musicItem.singer = musicInfo.singer;
        musicItem.musicUrl = musicInfo.musicUrl;
        musicItem.musicSize = musicInfo.musicSize;
        musicItem.musicMd5 = musicInfo.musicMd5;
        musicItem.imgUrl = musicInfo.imgUrl;
        musicItem.beatConfigMd5 = musicInfo.beatConfigMd5;
        musicItem.beatConfigUrl = musicInfo.beatConfigUrl;
        musicItem.lyricUrl = musicInfo.lyricUrl;
        musicItem.musicPath = musicInfo.musicPath;
        musicItem.beatConfigPath = musicInfo.beatConfigPath;
        musicItem.isLocalMusic = musicInfo.isLocalMusic;
        return musicItem;
    }

    /**
     * 将 {@link com.bi.musicstore.music.MusicItem} 中数据 转为 {@link MusicInfo}
     */
    public MusicInfo toMusicInfo(MusicItem musicInfo){
        MusicInfo musicItem = new MusicInfo();
        // MusicItem's id is narrowed to int here because MusicInfo.id is an int.
        musicItem.id = (int)musicInfo.id;
        musicItem.name = musicInfo.name;
        musicItem.singer = musicInfo.singer;
        musicItem.musicUrl = musicInfo.musicUrl;
        musicItem.musicSize = musicInfo.musicSize;
        musicItem.musicMd5 = musicInfo.musicMd5;
        musicItem.imgUrl = musicInfo.imgUrl;
        musicItem.beatConfigMd5 = musicInfo.beatConfigMd5;
        musicItem.lyricUrl = musicInfo.lyricUrl;
        musicItem.beatConfigUrl = musicInfo.beatConfigUrl;
        musicItem.musicPath = musicInfo.musicPath;
        musicItem.beatConfigPath = musicInfo.beatConfigPath;
        musicItem.isLocalMusic = musicInfo.isLocalMusic;
        return musicItem;
    }


    /**
     * 获取节拍信息，优先读取缓存
     *
     * @param musicId        音乐id
     * @param beatConfigPath 音乐节拍文件的路径
     * @return 获取节拍信息
     */
    public Observable<MusicBeatConfig> getMusicBeatConfig(final long musicId, final String beatConfigPath) {
        // The cache is read when this method is called, not when the returned Observable is
        // subscribed.
        final MusicBeatConfig beatConfig;
        synchronized (beatConfigCache) {
            beatConfig = beatConfigCache.get(musicId);
        }
        // On a cache hit no file is read, but the value is still delivered on the main thread, so
        // callers see the same threading either way.
        if (beatConfig != null)
            return Observable.just(beatConfig).observeOn(AndroidSchedulers.mainThread());

        // On a miss nothing happens until the caller subscribes, because the disk Observable is
        // cold.
        return fetchBeatConfigFromDisk(musicId, beatConfigPath);
    }

    /**
     * 解析本地文件，获取节拍配置信息
     *
     * @param musicId        音乐id
     * @param beatConfigPath 音乐节拍文件的路径
     * @return 节拍配置信息
     */
    public Observable<MusicBeatConfig> fetchBeatConfigFromDisk(final long musicId, final String beatConfigPath) {
        MLog.debug("MusicDataRepository","getMusicBeatConfigFromDisk musicId %s, path %s", musicId, beatConfigPath);
        // Any exception thrown inside this emitter body, such as an unreadable file or malformed
        // JSON, is routed by RxJava to onError.
        return Observable.<MusicBeatConfig>create(e -> {
            // A null, empty or missing path skips parsing and fails with FileNotFoundException.
            if (!StringUtils.isNullOrEmpty(beatConfigPath) && FileUtil.isFileExist(beatConfigPath)) {
                long now;

                now = System.currentTimeMillis();
                String json = YYFileUtils.readJsonData(beatConfigPath);
                MLog.debug("MusicDataRepository","getMusicBeatConfigFromDisk read File cost %s, path %s", System.currentTimeMillis() - now, beatConfigPath);
                now = System.currentTimeMillis();
                // The file must hold a JSON object at its top level; getAsJsonObject throws
                // otherwise.
                JsonObject jsonObject = new com.google.gson.JsonParser().parse(json).getAsJsonObject();
                // Reads the "beatList" and "pcmList" arrays into BeatInfo and PcmInfo through Gson
                // field names; either list may come back absent when its key is missing.
                List<BeatInfo> beatInfoList = JsonParser.parseJsonList(jsonObject.get("beatList"), BeatInfo.class);
                List<PcmInfo> pcmInfoList = JsonParser.parseJsonList(jsonObject.get("pcmList"), PcmInfo.class);
                MusicBeatConfig musicBeatConfig = new MusicBeatConfig(beatInfoList, pcmInfoList);

                MLog.debug("MusicDataRepository","getMusicBeatConfigFromDisk cost %s, path %s", System.currentTimeMillis() - now, beatConfigPath);
                synchronized (beatConfigCache) {
                    // Clearing before the put keeps only the most recently loaded music, so a
                    // second music evicts the first, and getCachedBeatConfig for the earlier id
                    // then returns null.
                    beatConfigCache.clear();
                    beatConfigCache.put(musicId, musicBeatConfig);
                }
                // The value is cached before it is emitted, so a subscriber that queries the cache
                // from its callback finds it.
                e.onNext(musicBeatConfig);
                e.onComplete();
            } else {
                e.onError(new FileNotFoundException("File not found: " + beatConfigPath));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 节拍配置信息缓存成功
     */
    private static void onBeatConfigCached(long musicId, String beatConfigPath, MusicBeatConfig musicBeatConfig) throws Exception {
        // Takes the shape of an RxJava Consumer, which is why it declares throws Exception; it
        // only logs.
        MLog.info("MusicDataRepository","parseMusicBeatConfigToCache musicId %s, path %s success", musicId, beatConfigPath);
    }
    /**
     * 缓存节拍配置信息-异常信息
     */
    private static void logError(Throwable throwable) throws Exception {
        // Error counterpart of onBeatConfigCached; the failure is logged and not rethrown.
        MLog.error("MusicDataRepository",throwable);
    }


    /**
     * 获取节拍信息
     *
     * @param musicId 音乐id
     * @return 节拍信息
     */
    public MusicBeatConfig getCachedBeatConfig(long musicId) {
        // Returns null when this id is not the one currently cached.
        synchronized (beatConfigCache) {
            return beatConfigCache.get(musicId);
        }
    }

    /**
     * 未实现，始终返回 null
     */
    public Observable<MusicInfo> fetchMusicInfo(final long musicId) {
        return null;
    }

    /**
     * 预加载节拍信息，解析本地，存入缓存，不进行反馈
     */
    public void preloadBeatConfig(final long musicId, final String beatConfigPath) {
        // The returned Disposable is not kept, so a preload cannot be cancelled and its result is
        // observed only through the cache and the logs.
        getMusicBeatConfig(musicId, beatConfigPath).subscribe(
                musicBeatConfig -> onBeatConfigCached(musicId, beatConfigPath, musicBeatConfig),
                throwable -> logError(throwable)
        );
    }

}
