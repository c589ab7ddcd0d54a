/*
 * Process-wide entry point for downloads. It caches one Observable per URL in mDownloadingMap, so
 * repeated requests for a URL get the same stream while it is active. The cached stream removes
 * itself from the map on completion, error or dispose. The concurrency limit lives in a static
 * field that is read when the singleton's dispatcher is built and pushed to that dispatcher on
 * later changes.
 */
package com.yy.mobile.http.download;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

import java.io.File;
import java.util.Collections;
import java.util.Map;

public class DownloadMgr {

    /** 默认下载的最大并发数 **/
     public static final int DEFAULT_MAX_RUNNING_COUNT = 3;

    /**
     * The constructor reads this; setMaxDownloadingCount changes it and forwards it to an instance
     * that already exists.
     */
    private static int sMaxDownloadingCount = DEFAULT_MAX_RUNNING_COUNT;

    final static String TAG = "Downloader";

    private static DownloadMgr sINS;

    private DownloadDispatcher mDispatcher ;

    private Map<String, Observable<FileInfo>> mDownloadingMap = Collections.synchronizedMap(new ArrayMap<>());

    private DownloadMgr() {
        mDispatcher = new DownloadDispatcher(sMaxDownloadingCount);
        // In a new dispatcher, the tryDownload inside this call finds nothing to start, so only
        // the limits are applied.
        mDispatcher.setMaxDownloadCount(sMaxDownloadingCount);
    }

    public static DownloadMgr getIns() {
        if (sINS == null) {
            sINS = new DownloadMgr();
        }
        return sINS;
    }

    static void setMaxDownloadingCount(int maxDownloadingCount) {

        // Values below 1 are ignored and the old limit stays.
        if(maxDownloadingCount < 1) {
            return;
        }

        sMaxDownloadingCount = maxDownloadingCount;
        if(sINS != null) {
            sINS.mDispatcher.setMaxDownloadCount(sMaxDownloadingCount);
        }
    }



    public Observable<File> download(String url, String savePath) {
        // Only events with mIsDone set that carry a file pass, and each is mapped to its File, so
        // intermediate progress events are dropped.
        return downloadWithProgress(url, savePath)
                .filter(f -> f.mIsDone && f.mFile != null)
                .map(f -> f.mFile);
    }

    public Observable<FileInfo> downloadWithProgress(String url, String savePath) {
        return downloadWithProgress(url, savePath, false);
    }

    public Observable<FileInfo> downloadWithProgress(@NonNull String url, @NonNull String savePath, boolean autoPromote) {

        Observable<FileInfo> observable  = mDownloadingMap.get(url);
        if(observable == null) {
            // The retry count is fixed at 5 and handed to the Downloader.
            observable =  mDispatcher.download(url, savePath, 5)
                    .doOnComplete(() -> { // 同时支持多个订阅, 必须在此事件会掉时移除缓存
                        mDownloadingMap.remove(url);
                        MLog.info(TAG, "URL %s Download Complete", url);

                    })
                    .doOnError(e -> mDownloadingMap.remove(url))
                    .doOnDispose(() -> {
                        MLog.info(TAG, "URL %s Download Task Canceled!", url);

                        mDownloadingMap.remove(url);
                    });

            if(autoPromote) {
                // share() makes all subscribers use one upstream download. Without it, every
                // subscriber reruns Observable.create, and the dispatcher then fails the duplicate
                // URL.
                observable = observable.share();
            }

            mDownloadingMap.put(url, observable);
            return observable;
        } else {
            if(autoPromote) {
                // For a URL that is already cached, this moves its waiting task to the front of
                // the dispatcher's queue. The savePath of this call is not used.
                mDispatcher.promoteDownloadTask(url);
            }
            return observable;
        }

    }

    public static void setDefaultMaxDownloadingCount(int maxdefaultDownloadCount) {

        if(maxdefaultDownloadCount < 1) {
            return;
        }
        // Goes only to the speed monitor; it does not change sMaxDownloadingCount or the
        // dispatcher.
        HttpDownloadSpeedMonitor.INSTANCE.setMaxDefaultDownloadCount(maxdefaultDownloadCount);

    }
}
