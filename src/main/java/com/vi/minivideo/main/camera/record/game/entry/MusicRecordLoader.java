/*
 * Prepares music for recording from the musicId in RecordGameParam. prepareMusic fetches the music
 * info on the io scheduler and keeps only info whose id matches. It then builds a MusicItem,
 * downloading the beat config first when there is a URL, and downloads the audio while emitting
 * progress. When that download finishes, the item is registered as cached. prepareMusicItem only
 * checks whether a matching local copy exists and emits that item or EMPTY_MUSIC; files go under
 * resource directories, falling back to the root directory.
 */
package com.vi.minivideo.main.camera.record.game.entry;

import com.bi.musicstore.music.MusicItem;
import com.bi.musicstore.music.MusicStoreAPI;
import com.vi.baseapi.music.service.IMusicStoreCore;
import com.vi.baseapi.music.service.MusicInfo;
import com.vi.baseapi.record.entrance.RecordGameParam;
import com.vi.basesdk.http.HttpUtils;
import com.vi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.vi.minivideo.utils.ResourcePathUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.download.FileInfo;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import app.axis.AxisService;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class MusicRecordLoader extends BaseResultTask<MusicDownloadProgress> {

    /**
     * A single shared instance, so a "nothing local" result can be recognised by identity.
     */
    public static final MusicItem EMPTY_MUSIC = new MusicItem();

    private static boolean isSameMusic(RecordGameParam parms, MusicInfo musicInfo) throws Exception {
        // Info with a different id is dropped by the filter, and the stream then completes without
        // emitting anything.
        return musicInfo.id == parms.musicId;
    }

    private ObservableSource<MusicItem> beatConfigSource(MusicInfo musicInfo) throws Exception {
        return loadBeatConfig(musicInfo);
    }

    private ObservableSource<MusicDownloadProgress> musicSource(MusicItem musicItem) throws Exception {
        return loadMusic(musicItem);
    }

    private Observable<MusicItem> loadBeatConfig(MusicInfo musicInfo) {
        String filePath = beatConfigFilePath(musicInfo);
        // With no beat-config URL the path is null, so nothing is downloaded and the item is built
        // straight from the info.
        if (BlankUtil.isBlank(filePath)) {
            return Observable.create(emitter -> emitBeatConfig(musicInfo, emitter));
        }
        return HttpUtils.getInstance().download(musicInfo.beatConfigUrl, filePath)
                .map(file -> downloadBeatConfig(musicInfo, filePath, file));
    }

    private Observable<MusicDownloadProgress> loadMusic(MusicItem musicItem) {
        String filePath = musicFilePath(musicItem);
        // Each progress emission is mapped to a MusicDownloadProgress; only the finished emission
        // updates the item's path and state.
        return HttpUtils.getInstance().downloadWithProgress(musicItem.musicUrl, filePath)
                .map(fileInfo -> downloadMusic(musicItem, filePath, fileInfo));
    }


    /**
     * The file name is the URL part after the last slash, so ".../x/b.rs" gives "b.rs". Without a
     * slash, or when the URL ends in "/", it is name + ".rs". If the directory cannot be made, the
     * file is placed directly under the root directory.
     */
    private String beatConfigFilePath(MusicInfo musicInfo) {
        String destPath = null;
        if (BlankUtil.isBlank(musicInfo.beatConfigUrl)) {
            return destPath;
        }
        String filename = null;
        if (musicInfo.beatConfigUrl.length() > 0 && musicInfo.beatConfigUrl.lastIndexOf("/") != -1 && !musicInfo.beatConfigUrl.endsWith("/")) {
            filename = musicInfo.beatConfigUrl.substring(musicInfo.beatConfigUrl.lastIndexOf("/") + 1, musicInfo.beatConfigUrl.length());
        } else {
            filename = musicInfo.name + ".rs";
        }

        try {
            destPath =  ResourcePathUtil.getFilePath("beatConfig", filename);
        } catch (Exception e) {
            MLog.error("MusicRecord", "startDownloadBeatConfig Can't create data dir", e, new Object[0]);
            destPath = new File(BasicConfig.getInstance().getRootDir(), filename).getAbsolutePath();
        }
        return destPath;
    }

    /**
     * Follows the same naming rule as the beat config, with ".mp3" as the fallback extension and
     * "musicstore" as the directory; for example "a/b/song.mp3" gives "song.mp3". musicUrl must
     * not be null, as length() is called on it directly.
     */
    private String musicFilePath(MusicItem musicItem) {
        String destPath = null;
        String filename = null;
        if (musicItem.musicUrl.length() > 0 && musicItem.musicUrl.lastIndexOf("/") != -1 && !musicItem.musicUrl.endsWith("/")) {
            filename = musicItem.musicUrl.substring(musicItem.musicUrl.lastIndexOf("/") + 1, musicItem.musicUrl.length());
        } else {
            filename = musicItem.name + ".mp3";
        }

        try {
            destPath =  ResourcePathUtil.getFilePath("musicstore", filename);
        } catch (Exception e) {
            MLog.error("MusicRecord", " Can't create data dir", e, new Object[0]);
            destPath = new File(BasicConfig.getInstance().getRootDir(), filename).getAbsolutePath();
        }
        return destPath;
    }

    /**
     * A local copy counts only when both MD5 values are non-blank and equal to the new info's and
     * both files exist; a changed checksum on either part yields EMPTY_MUSIC.
     */
    private boolean isMusicDownloaded(MusicItem localMusic, MusicInfo newMusicInfo) {
        return localMusic != null &&
                newMusicInfo != null &&
                !BlankUtil.isBlank(newMusicInfo.musicMd5) &&
                newMusicInfo.musicMd5.equals(localMusic.musicMd5) &&
                FileUtil.isFileExist(localMusic.musicPath) &&
                !BlankUtil.isBlank(newMusicInfo.beatConfigMd5) &&
                newMusicInfo.beatConfigMd5.equals(localMusic.beatConfigMd5) &&
                FileUtil.isFileExist(localMusic.beatConfigPath);
    }

    private void fetchMusicInfo(RecordGameParam parms, MusicInfo newMusicInfo,
                                Observer observer) {
        // Used directly as an ObservableSource, so it must hand the observer a disposable before
        // emitting; here that disposable is a no-op.
        observer.onSubscribe(Disposables.empty());
        // Looked up by the requested musicId rather than the fetched info's id; the upstream
        // filter makes the two equal.
        MusicItem localMusicItem = AxisService.factory.getService(IMusicStoreCore.class)
                .getDownloadedMusicInfo(parms.musicId);
        if (isMusicDownloaded(localMusicItem, newMusicInfo)) {
            MLog.info("MusicRecord", "getMusicInfo " + newMusicInfo);
            observer.onNext(localMusicItem);
            observer.onComplete();
        } else {
            MLog.info("MusicRecord", "getMusicInfo NOT_FOUND");
            observer.onNext(EMPTY_MUSIC);
            observer.onComplete();
        }
    }

    /**
     * Each step starts from the previous emission: info, then the beat-config item, then music
     * progress. An error from the fetch or from either download ends the stream.
     */
    public Observable<MusicDownloadProgress> prepareMusic(RecordGameParam parms) {
        return MusicDataRepository.getInstance()
                .fetchMusicInfo(parms.musicId)
                .subscribeOn(Schedulers.io())
                .filter(info -> isSameMusic(parms, info))
                .flatMap(musicInfo -> beatConfigSource(musicInfo))
                .flatMap(localMusic -> musicSource(localMusic));
    }

    /**
     * Emits exactly one item and then completes.
     */
    private static void emitBeatConfig(MusicInfo musicInfo, ObservableEmitter obsExt) throws Exception {
        obsExt.onNext(MusicDataRepository.getInstance().toMusicItem(musicInfo));
        obsExt.onComplete();
    }

    /**
     * The item's beat-config path comes from the downloaded file, and the repository preloads from
     * srcPath, the path the download was written to.
     */
    private static MusicItem downloadBeatConfig(MusicInfo musicInfo, String srcPath, File downloadFile) throws Exception {
        MLog.debug("MusicRecord", "downloadBeatConfig " + downloadFile.toString());
        MusicItem musicItem = MusicDataRepository.getInstance().toMusicItem(musicInfo);
        musicItem.beatConfigPath = downloadFile.getAbsolutePath();
        MusicDataRepository.getInstance().preloadBeatConfig(musicInfo.id, srcPath);
        return musicItem;
    }

    private static MusicDownloadProgress downloadMusic(MusicItem musicItem, String srcPath,
                                                       FileInfo downloadFile) throws Exception {
        MLog.debug("MusicRecord", "downloadMusic " + downloadFile.toString());
        // Intermediate emissions carry progress only. The item is marked FINISH and handed to the
        // music store once the download reports done with a file. Example: progress 40 leaves
        // musicPath unset, and the done emission sets it to srcPath.
        if (downloadFile.mIsDone && downloadFile.mFile != null) {
            musicItem.musicPath = srcPath;
            musicItem.state = MusicStoreAPI.DownLoadState.FINISH;
            AxisService.factory.getService(IMusicStoreCore.class)
                    .addCachedMusic(musicItem);
        }
        return new MusicDownloadProgress(downloadFile.mProgress, musicItem);
    }

    private static boolean isSameMusicInfo(RecordGameParam parms, MusicInfo musicInfo) throws Exception {
        return musicInfo.id == parms.musicId;
    }

    private ObservableSource<MusicItem> fetchLocalMusic(RecordGameParam parms, MusicInfo musicInfo) throws Exception {
        // A lambda source, so fetchMusicInfo runs again on each subscription.
        return observer -> fetchMusicInfo(parms, musicInfo, observer);
    }

    /**
     * Unlike prepareMusic, this downloads nothing; the result says only whether an up-to-date
     * local copy exists.
     */
    public Observable<MusicItem> prepareMusicItem(RecordGameParam parms) {
        return MusicDataRepository.getInstance()
                .fetchMusicInfo(parms.musicId)
                .subscribeOn(Schedulers.io())
                .filter(info -> isSameMusicInfo(parms, info))
                .flatMap(musicInfo -> fetchLocalMusic(parms, musicInfo));
    }

}
