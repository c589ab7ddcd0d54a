/*
 * Lazily created singleton over DownloadMgr for file downloads, with an optional MD5 check on each
 * emitted FileInfo.
 */
package com.vi.basesdk.http;

import com.vi.basesdk.LazySingleton;
import com.vi.basesdk.util.ParseUtil;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.http.download.FileInfo;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;

public class HttpUtils {
    private static LazySingleton<HttpUtils> instance = new LazySingleton<HttpUtils>() {
        @Override
        protected HttpUtils create() {
            return new HttpUtils();
        }
    };

    public static HttpUtils getInstance() {
        return instance.get();
    }

    /**
     * 下载文件，带进度和验证文件MD5
     */
    public Observable<FileInfo> downloadWithVerify(String url, String filePath, String md5) {
        // Each FileInfo that downloadWithProgress emits is checked before it is passed on. When
        // ParseUtil.isEmpty reports md5 as empty, the check is skipped. Otherwise a mismatch ends
        // the stream with a RuntimeException. The comparison is an exact, case-sensitive equals
        // against MD5Utils.fileMd5, so the expected checksum must use the same letter case.
        return DownloadMgr.getIns().downloadWithProgress(url, filePath)
                .flatMap((Function<FileInfo, Observable<FileInfo>>) fileInfo -> Observable.create(subscriber -> {
                    MLog.debug("HttpUtils", "download finish " + fileInfo.toString());
                    if (!ParseUtil.isEmpty(md5) && !md5.equals(MD5Utils.fileMd5(fileInfo.mFile))) {
                        MLog.error("HttpUtils", "verify MD5 failure");
                        subscriber.onError(new RuntimeException("verify MD5 failure"));
                        return;
                    }
                    subscriber.onNext(fileInfo);
                    subscriber.onComplete();
                }));
    }

    public Observable<File> download(String url, String filePath) {
        return DownloadMgr.getIns().download(url, filePath);
    }

    public Observable<FileInfo> downloadWithProgress(String url, String filePath) {
        return downloadWithVerify(url, filePath, "");
    }
}
