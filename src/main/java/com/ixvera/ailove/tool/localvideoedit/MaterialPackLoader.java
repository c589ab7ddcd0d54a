/*
 * Static helpers for material packs. They download a zip and unpack it, unpack a zip already on
 * disk, sign strings, read a kilobyte size out of a message, and fetch video-source and font data.
 * The download and unzip chains end by emitting an Object[] of url, zip path and unpack directory.
 * unzip does its file work on the io scheduler. The two fetch methods move onto the io scheduler
 * before their fetcher blocks on a network latch. Fetch failures, including timeouts, reach
 * subscribers as onError.
 */
package com.ixvera.ailove.tool.localvideoedit;

import android.text.TextUtils;
import android.util.Pair;

import com.dralavo.commonutil.util.FileCopyUtils;
import com.dralavo.commonutil.util.SignUtil;
import com.ixvera.ailove.entity.GetVideoSourceResult;
import com.ixvera.bi.retrofithttpclient.HttpRequestManager;
import com.ixvera.bi.retrofithttpclient.net.CallbackProgressObserver;
import com.ixvera.bi.videoeditor.utils.FileUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaterialPackLoader {

    /**
     * Same as downloadAndUnzip, with the target directory cleared before unpacking.
     */
    public static Observable<?> downloadAndUnzipClean(String url, String zipPath, String unzipPath, CallbackProgressObserver<Pair<String, String>> callbackObserver) {
        return downloadAndUnzip(url, zipPath, unzipPath, true, callbackObserver);
    }

    public static Observable<?> unzipPackedClean(String url, String zipPath, String unzipPath) {
        return unzipPacked(url, zipPath, unzipPath, true);
    }

    /**
     * Unpacks a local zip with no download step. The result is mapped to the same url, zip path,
     * unpack path triple that the download path produces, so subscribers can handle both paths in
     * one way.
     */
    public static Observable<?> unzipPacked(String url, String zipPath, String unzipPath, boolean clean) {
        return unzip(zipPath, unzipPath, clean).map(new Function<Object, Object[]>() {
            @Override
            public Object[] apply(Object o) throws Exception {
                return new Object[]{url, zipPath, unzipPath};
            }
        });
    }

    /**
     * Each item emitted by the download observable starts an unzip through UnzipFunction, which
     * packages the same triple.
     */
    public static Observable<?> downloadAndUnzip(String url, String zipPath, String unzipPath, boolean clean, CallbackProgressObserver<Pair<String, String>> callbackObserver) {
        return HttpRequestManager.getInstance()
                .createDownloadObservable(url, zipPath, callbackObserver)
                .flatMap(new UnzipFunction(zipPath, unzipPath, clean, url));
    }

    public static Observable<?> unzip(final String filePath, final String destPath, final boolean cleanDest) {
        // Nothing happens until subscription. The work then runs on an io thread because of the
        // subscribeOn at the end.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                //是否清除解压目录
                if (cleanDest) {
                    // Cleanup is best effort: any exception while deleting is printed and the
                    // unzip still goes ahead.
                    try {
                        File unzip = new File(destPath);
                        if (unzip.exists()) {
                            if (unzip.isDirectory()) {
                                File[] files = unzip.listFiles();
                                if (files != null) {
                                    for (int i = 0; i < files.length; i++) {
                                        // Every entry except those whose path ends in ".nomedia"
                                        // is deleted, so that marker file survives a clean.
                                        if (!files[i].getAbsolutePath().endsWith(".nomedia")) {
                                            FileUtils2.deleteFile(files[i]);
                                        }
                                    }
                                }
                            } else {
                                // A plain file at the destination path is removed so the directory
                                // can be created there.
                                unzip.delete();
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
                try {
                    // Any failure here reaches subscribers as UnZipException, whose toString puts
                    // the UI message in front.
                    FileCopyUtils.unzip(filePath, destPath);
                } catch (Exception ef) {
                    //解压出现异常时定义统一的异常,传递UI文案和异常
                    throw new UnZipException("解压资源失败", ef);
                }
                // A throwaway object signals that unpacking finished; callers map it to the path
                // triple.
                e.onNext(new Object());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * 对字符串数据签名
     *
     * @param clearData 原字符串数据
     * @return 签名结果，数据为空时返回空字符串
     */
    public static String sign(String clearData) {
        if (!TextUtils.isEmpty(clearData)) {
            return SignUtil.sign(clearData);
        }
        return "";
    }

    /**
     * Returns 20 when the message is empty, has no usable size field, or holds a value that cannot
     * be parsed.
     */
    public static float parseSizeKb(String sizeMsg) {
        float sizeKb = 20;
        if (!TextUtils.isEmpty(sizeMsg)) {
            // Both markers use lastIndexOf, so "size=" must come before the last "kb". For
            // example, "file size=35.5kb" gives 35.5, while "size=abckb" fails to parse and keeps
            // 20.
            int start = sizeMsg.lastIndexOf("size=");
            int end = sizeMsg.lastIndexOf("kb");
            if (start >= 0 && end >= 0 && end < sizeMsg.length() - 1
                    && start < end) {
                String sizeStr = sizeMsg.substring(start + "size=".length(), end);
                try {
                    sizeKb = Float.parseFloat(sizeStr);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }
        return sizeKb;
    }

    /**
     * 获取视频资源数据
     */
    public static Observable<GetVideoSourceResult> fetchVideoSource(String isbn, long beginTime, RequestHandle handle) {
        // The "video source" string only triggers the chain; VideoSourceFetcher ignores its
        // argument. isbn and beginTime are passed on as its biId and uid.
        return Observable.just("video source")
                .observeOn(Schedulers.io())
                .flatMap(new VideoSourceFetcher(isbn, beginTime, handle));
    }

    public static Observable<ArrayList<FontBean>> fetchFontBeans(final String resourcePath, final List<String> names, RequestHandle handle) {
        // A null names list becomes an empty list for the emitted item, but the fetcher is built
        // with the original names reference.
        return Observable.just(names != null ? names : new ArrayList<String>())
                .observeOn(Schedulers.io())
                .flatMap(new FontNameFetcher(handle, names, resourcePath))
                .map(new Function<ArrayList<FontBean>, ArrayList<FontBean>>() {
                    @Override
                    public ArrayList<FontBean> apply(ArrayList<FontBean> fontBeans) throws Exception {
                        if (fontBeans != null) {
                            for (FontBean fontBean : fontBeans) {
                                // A font with a URL whose file already exists at its path is
                                // marked as downloaded, so it can be left out of a later download.
                                if (!fontBean.downloaded) {
                                    File file = new File(fontBean.path);
                                    boolean exist = file.exists();
                                    if (exist) {
                                        fontBean.downloaded = true;
                                    }
                                }

                            }
                        }
                        return fontBeans;
                    }
                });
    }

}
