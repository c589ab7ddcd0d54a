/*
 * Exposes static entry points that forward each call to the package-private Downloader singleton,
 * so callers never reach Downloader directly. initContext has to be called before downloading,
 * because error classification depends on the stored Context.
 */
package com.dralavo.storage.downloader;

import android.content.Context;

import io.reactivex.Observable;

import java.util.List;

/**
 * desc : 外观模式
 */
public class DownloaderHelper {
    /**
     * 取消请求
     */
    public static void cancel(Object tag) {
        Downloader.getInstance().cancelRequest(tag);
    }

    /**
     * 下载单个文件
     */
    public static void loadFile(Object tag, String path, String fileLocalPath, FileCallback<RequestResult> callback) {
        // Here path is the remote URL and fileLocalPath is the destination; they become
        // Downloader's url and path.
        Downloader.getInstance().loadFile(tag, path, fileLocalPath, callback);
    }

    /**
     * 下载多个文件
     */
    public static void loadFiles(Object tag, List<String> path, List<String> fileLocalPath, FileCallback<BatchResult> callback) {
        Downloader.getInstance().loadFiles(tag, path, fileLocalPath, callback);
    }

    /**
     * 返回带进度的下载Observable，可自行组合rxjava的操作符
     */
    public static Observable<RequestResult> createFileObservable(String path, String fileLocalPath) {
        // The returned Observable carries raw errors and is not tracked by tag, so cancel(tag)
        // cannot stop it.
        return Downloader.getInstance().createFileObservable(path, fileLocalPath);
    }

    /**
     * 请务必优先执行该方法进行初始化
     */
    public static void initContext(Context context) {
        Downloader.getInstance().initContext(context);
    }
}
