/*
 * Turns a lyric URL into a local file path for a listener, downloading into the editor's lyric
 * cache directory only when the file is not already there. The local file is named after the URL's
 * last path segment, so two URLs ending in the same name share one cached file. Every early exit
 * and every download result calls onComplate: with a path on a cache hit or a successful download,
 * and with an empty string otherwise.
 */
package com.ixvera.bi.videoeditor.lrc;

import android.net.Uri;
import android.text.TextUtils;

import com.dralavo.storage.downloader.CallbackNotifier;
import com.dralavo.storage.downloader.DownloaderHelper;
import com.dralavo.storage.downloader.FileCallback;
import com.dralavo.storage.downloader.RequestResult;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;

import io.reactivex.disposables.Disposable;

import java.io.File;

import logging.Logger;

/**
 * 歌词工具类
 *
 */
public class LyricUtils {

    private static LyricUtils instance = new LyricUtils();

    public interface DownloadLyricListener {
        void onComplate(String lyricPath);
    }

    public static LyricUtils getInstance(){
        return instance;
    }

    /**
     * 下载歌词文件
     */
    public void downloadLyric(final String lyricUrl, final DownloadLyricListener listener) {

        if (TextUtils.isEmpty(lyricUrl)) {
            Logger.info("LyricUtils", "LyricUrl empty");
            listener.onComplate("");
            return;
        }

        // Android's Uri returns path segments decoded, so an encoded separator shows up here as a
        // real one and is caught by the check below.
        Uri uri = Uri.parse(lyricUrl);
        String fileName = uri.getLastPathSegment();
        // A name without separators or dot-only forms keeps the target file directly inside the
        // lyric cache directory. Example: a path ending in "/lyrics/song.lrc" yields "song.lrc".
        if (fileName == null || !isPlainFileName(fileName)) {
            Logger.info("LyricUtils", "LyricUrl invalid file name");
            listener.onComplate("");
            return;
        }
        final File file =
                new File(VideoEditorServices.getInstance().getCache().getLyricDownloadCacheDir(), fileName);

        // A file that already exists is returned as-is, without a download.
        if (file.exists()) {
            Logger.info("LyricUtils", "download Lyric back : " + file.getAbsolutePath());
            listener.onComplate(file.getAbsolutePath());
            return;
        }

        // The singleton's hashCode serves as the download tag. Subscribe and progress events are
        // passed on to CallbackNotifier.
        DownloaderHelper.loadFile(hashCode(), uri.toString(), file.getAbsolutePath(), new FileCallback<RequestResult>() {
            @Override
            public void onSubscribe(Object tag, Disposable disposable) {
                CallbackNotifier.notifySubscribe(this, tag, disposable);
            }

            @Override
            public void onLoading(Object tag, RequestResult rate) {
                CallbackNotifier.notifyLoading(this, tag, rate);
            }

            @Override
            public void onFailure(Object tag, RequestResult result) {
                Logger.errorFormat("LyricUtils", "download Lyric fail", (result.error == null ? "" : result.error));
                // A failure reports "", the same value as an empty or unusable URL, so callers
                // need only one "no lyric" check.
                listener.onComplate("");
            }

            @Override
            public void onSuccess(Object tag, RequestResult result) {
                Logger.info("LyricUtils", "download Lyric success : " + result.filePath);
                listener.onComplate(result.filePath);
            }
        });
    }

    /**
     * Rejects both slash kinds and the names "." and "..", which would otherwise resolve outside
     * or onto the cache directory itself.
     */
    private static boolean isPlainFileName(String name) {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && !".".equals(name) && !"..".equals(name);
    }
}
