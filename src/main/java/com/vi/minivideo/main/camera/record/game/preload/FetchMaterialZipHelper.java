/*
 * Brings a sticker or game material zip to a ready state and reports each step to the listener as
 * a ProcessEvent. If the zip exists and the stored MD5 matches the unzip folder, STATE_COMPLETE is
 * sent at once. Otherwise the network is checked and STATE_START is sent, then DownloadMgr fetches
 * the zip while throttled STATE_DOWNLOAD_PROGRESS events arrive. When the download is done,
 * STATE_DOWNLOAD_COMPLETE is sent and the archive is unzipped on the io scheduler, which records
 * the file count and ends with STATE_UNZIP_COMPLETE or STATE_ERROR. The early-return events fire
 * synchronously on the caller's thread, and all later ones fire on the main thread.
 */
package com.vi.minivideo.main.camera.record.game.preload;

import com.vi.basesdk.util.FileUtil3;
import com.vi.basesdk.util.NetworkUtils2;
import com.vi.minivideo.main.camera.edit.sticker.data.StickerData;
import com.vi.minivideo.main.camera.record.game.data.GameItem;
import com.vi.minivideo.main.camera.record.game.data.ExpressionInfoConverter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.http.download.FileInfo;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

/**
 * 负责获取贴纸和游戏素材的Zip包，校验MD5并解压
 */
public class FetchMaterialZipHelper {


    /**
     * Shared by the sticker and game flows; each start call replaces it, so events from a download
     * already in progress go to the most recently supplied listener.
     */
    private OnDataProcessListener listener;

    public FetchMaterialZipHelper() {
    }
    /** 判断是否已经拥有贴纸Zip 文件，且MD5值正确*/
    private boolean isStickerZipReady(StickerData sticker) {
        // 1、判断Zip包是否存在
        if (!FileUtil.isFileExist(sticker.zipPath))
            return false;
        // 2、判断MD5值是否准确
        if (!ExpressionInfoConverter.isMd5Present(sticker.getStickerBean().md5))
            return false;
        // 3、判断文件夹MD5和配置记录文件中的MD5值是否相同
        long efMd5 = ExpressionInfoConverter.readStoredMd5(sticker.getStickerBean().md5);
        // Readiness needs the value recorded for this md5 to equal the value computed over the
        // current unzip folder, so an unzip folder whose computed value has changed counts as not
        // ready and triggers a fresh download.
        long afMd5 = ExpressionInfoConverter.computeFolderMd5(ExpressionInfoConverter.getUnzipFolder(sticker.getStickerBean().md5));
        if (efMd5 != afMd5)
            return false;
        return true;
    }

    /** 判断是否已经存在解析后的素材Zip文件，且MD5值正确*/
    private boolean isGameZipReady(GameItem game) {
        // 1、判断Zip包是否存在
        if (!FileUtil.isFileExist(game.zipPath))
            return false;
        // 2、判断MD5值是否准确
        if (!ExpressionInfoConverter.isMd5Present(game.getGameBean().md5))
            return false;
        // 3、判断文件夹MD5和配置记录文件中的MD5值是否相同
        long efMd5 = ExpressionInfoConverter.readStoredMd5(game.getGameBean().md5);
        // Same three-step readiness rule as isStickerZipReady, applied to the game bean's md5.
        long afMd5 = ExpressionInfoConverter.computeFolderMd5(ExpressionInfoConverter.getUnzipFolder(game.getGameBean().md5));
        if (efMd5 != afMd5)
            return false;

        return true;
    }
    /** 如果Zip文件不存在则尝试进行下载*/
    public void startGameDownload(GameItem gameItem, final OnDataProcessListener onDataProcessListener){
        // Assigned before any check so that even the synchronous early-return events reach the new
        // listener.
        listener = onDataProcessListener;
        // 判断MD5准确性
        if (isGameZipReady(gameItem)) {
            MLog.info("FetchMaterialZipHelper","startDownload fileExist:" + gameItem);
            // Already-ready path: state STATE_COMPLETE with code 0, and unzipPath and zipPath on
            // the item are left as they were.
            if (listener != null) {
                listener.onDataProcess(new ProcessEvent(STATE_COMPLETE, 0, gameItem));
            }
            return;
        }
        // 判断网络是否可用
        if (!NetworkUtils2.isNetworkAvailable()) {
            // No network ends the call with STATE_ERROR and CODE_ERROR_NO_NETWORK; no STATE_START
            // is sent.
            if (listener != null) {
                listener.onDataProcess(new ProcessEvent(STATE_ERROR, CODE_ERROR_NO_NETWORK, gameItem));
            }
            return;
        }
        // 通知UI开始下载
        if (listener != null) {
            listener.onDataProcess(new ProcessEvent(STATE_START, 0, gameItem));
        }
        // The zip is written to the path derived from the bean's md5, and each FileInfo update is
        // handled by onGameDownloadProgress on the main thread. The subscription is not kept, so
        // the download cannot be cancelled from here.
        MLog.info("FetchMaterialZipHelper","startDownload downloadGameData");

        // 进行网络下载
        DownloadMgr.getIns().downloadWithProgress(gameItem.getGameBean().url, ExpressionInfoConverter.getZipPath(gameItem.getGameBean().md5))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> onGameDownloadProgress(gameItem, file),
                        throwable -> onGameDownloadError(gameItem, throwable));
    }
    /** 如果Zip文件不存在则尝试进行下载*/
    public void startStickerDownload(StickerData stickerData, final OnDataProcessListener onDataProcessListener){
        // Mirrors startGameDownload for stickers, but the network check is given the application
        // context.
        listener = onDataProcessListener;
        // 判断MD5准确性
        if (isStickerZipReady(stickerData)) {
            MLog.info("FetchMaterialZipHelper","startDownload fileExist:" + stickerData);
            if (listener != null) {
                listener.onDataProcess(new ProcessEvent(STATE_COMPLETE, 0, stickerData));
            }
            return;
        }
        // 判断网络是否可用
        if (!NetworkUtils2.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
            if (listener != null) {
                listener.onDataProcess(new ProcessEvent(STATE_ERROR, CODE_ERROR_NO_NETWORK, stickerData));
            }
            return;
        }
        // 通知UI开始下载
        if (listener != null) {
            listener.onDataProcess(new ProcessEvent(STATE_START, 0, stickerData));
        }
        // The sticker download goes to the md5-derived zip path, and its updates are handled by
        // onStickerDownloadProgress on the main thread.
        MLog.info("FetchMaterialZipHelper","startDownload downloadEffectData");

        // 进行网络下载
        DownloadMgr.getIns().downloadWithProgress(stickerData.getStickerBean().url, ExpressionInfoConverter.getZipPath(stickerData.getStickerBean().md5))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> onStickerDownloadProgress(stickerData, file),
                        throwable -> onStickerDownloadError(stickerData, throwable));
    }

    /**  解压File文件进入素材目录*/
    private void unzipSticker(final StickerData stickerData) {
        // Extraction runs on the io scheduler and the result is handled on the main thread; a
        // RuntimeException from unzipStickerFile arrives at onStickerUnzipError.
        Single.just(stickerData)
                .subscribeOn(Schedulers.io())
                .map(stickerData1 -> unzipStickerFile(stickerData1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                            MLog.info("FetchMaterialZipHelper","startUnzip path:" + path);
                            // unzipPath is set before STATE_UNZIP_COMPLETE is sent, so the
                            // listener can read the folder from the event's item.
                            stickerData.unzipPath = path;
                            if (listener != null) {
                                listener.onDataProcess(new ProcessEvent(STATE_UNZIP_COMPLETE, 0, stickerData));
                            }
                        },
                        throwable -> onStickerUnzipError(stickerData, throwable));
    }
    /**  解压File文件进入素材目录*/
    private void unzipGame(final GameItem  gameItem) {
        // Game counterpart of unzipSticker, built on unzipGameFile.
        Single.just(gameItem)
                .subscribeOn(Schedulers.io())
                .map(item -> unzipGameFile(item))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                            MLog.info("FetchMaterialZipHelper","startUnzip path:" + path);
                            gameItem.unzipPath = path;
                            if (listener != null) {
                                listener.onDataProcess(new ProcessEvent(STATE_UNZIP_COMPLETE, 0, gameItem));
                            }
                        },
                        throwable -> onGameUnzipError(gameItem, throwable));
    }

    public static String getStickerFolder(StickerData stickerData) {
        // Returns the same md5-derived folder that unzipStickerFile extracts into.
        return ExpressionInfoConverter.getUnzipFolder(stickerData.getStickerBean().md5);
    }

    public static String unzipStickerFile(StickerData sticker) {

        // Performs blocking file I/O on whatever thread calls it; unzipSticker runs it on io.
        String outputDir = ExpressionInfoConverter.getUnzipFolder(sticker.getStickerBean().md5);

        File[] files = null;
        try {
            // On an IOException, files stays null and the attempt is repeated once.
            files = FileUtil.unzip(sticker.zipPath, outputDir, "");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The retry also runs if the first attempt returned null without throwing; a second
        // IOException is wrapped and rethrown so the Rx chain reports an unzip failure.
        if (files == null) {
            try {
                files = FileUtil.unzip(sticker.zipPath, outputDir, "");
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        // The recorded count starts as the number of files the unzip returned.
        int unzipCount = files.length;
        MLog.info("FetchMaterialZipHelper","unzipFile path:" + outputDir + " unzipFileCount:" + unzipCount);

        File completeFile = new File(ExpressionInfoConverter.getCompletePath(sticker.getStickerBean().md5));
        if (!completeFile.exists()) {
            // Example: 12 extracted files with no completion marker on disk saves 13, so the
            // stored count includes the marker file.
            unzipCount++;   // 补一个completeFile
        } else {
            MLog.info("FetchMaterialZipHelper","Check File Exists! No Need increment");
        }
        // The count is stored under the bean's md5, and the extraction folder is returned for the
        // caller to record.
        ExpressionInfoConverter.saveUnzipCount(sticker.getStickerBean().md5, unzipCount);
        return outputDir;
    }
    public static String unzipGameFile(GameItem game ){
        String outputDir = ExpressionInfoConverter.getUnzipFolder(game.getGameBean().md5);
        // Unlike the sticker path, this is a single attempt that takes the file count directly
        // from FileUtil3.unzipCount.
        int unzipCount = FileUtil3.unzipCount(game.zipPath,outputDir);
        MLog.info("FetchMaterialZipHelper","unzipFile path:" + outputDir + " unzipFileCount:" + unzipCount);
        File completeFile = new File(ExpressionInfoConverter.getCompletePath(game.getGameBean().md5));
        // The same +1 adjustment applies when the completion marker is absent.
        if (!completeFile.exists()) {
            unzipCount++;   // 补一个completeFile
        } else {
            MLog.info("FetchMaterialZipHelper","Check File Exists! No Need increment");
        }
        ExpressionInfoConverter.saveUnzipCount(game.getGameBean().md5, unzipCount);
        return outputDir;
    }

    /** 贴纸Zip包下载进度，下载完成后通知UI并开始解压*/
    private void onStickerDownloadProgress(StickerData stickerData, FileInfo file) throws Exception {
        // A finished download replaces zipPath with the downloaded file's absolute path before
        // extraction starts.
        if (file.mIsDone) {
            stickerData.zipPath = file.mFile.getAbsolutePath();
            if (listener != null) {
                listener.onDataProcess(new ProcessEvent(STATE_DOWNLOAD_COMPLETE, 0, stickerData));
            }
            // The STATE_DOWNLOAD_COMPLETE event is sent before the asynchronous unzip begins, so
            // the listener always sees it first.
            unzipSticker(stickerData);
        } else {
            // Progress events are throttled: with a stored value of 10, an update of 12 (a
            // difference of 2) is dropped, while 13 is sent and becomes the new stored value.
            if (file.mProgress - stickerData.progress > 2) {
                stickerData.progress = file.mProgress;
                if (listener != null) {
                    listener.onDataProcess(new ProcessEvent(STATE_DOWNLOAD_PROGRESS, 0, stickerData));
                }
            }
        }
    }
    /** 游戏Zip包下载进度，下载完成后通知UI并开始解压*/
    private void onGameDownloadProgress(GameItem  gameItem, FileInfo file) throws Exception {
        if (file.mIsDone) {
            gameItem.zipPath = file.mFile.getAbsolutePath();
            if (listener != null) {
                listener.onDataProcess(new ProcessEvent(STATE_DOWNLOAD_COMPLETE, 0, gameItem));
            }
            unzipGame(gameItem);
        } else {
            // Same throttle as the sticker path, using the game item's progeress field.
            if (file.mProgress - gameItem.progeress > 2) {
                gameItem.progeress = file.mProgress;
                if (listener != null) {
                    listener.onDataProcess(new ProcessEvent(STATE_DOWNLOAD_PROGRESS, 0, gameItem));
                }
            }
        }
    }
    /** 下载贴纸Zip包异常，通知UI*/
    private void onStickerDownloadError(StickerData stickerData, Throwable throwable) throws Exception {
        // Logs the download failure and reports STATE_ERROR with CODE_ERROR_DOWNLOAD_FAILED; the
        // zip path is left unchanged.
        MLog.error("FetchMaterialZipHelper", "startDownload onError:", throwable, new Object[0]);
        if (listener != null) {
            listener.onDataProcess(new ProcessEvent(STATE_ERROR, CODE_ERROR_DOWNLOAD_FAILED, stickerData));
        }
    }

    /** 下载游戏Zip包异常，通知UI*/
    private void onGameDownloadError(GameItem  gameItem, Throwable throwable) throws Exception {
        // Game counterpart of onStickerDownloadError, with the same state and code.
        MLog.error("FetchMaterialZipHelper", "startDownload onError:", throwable, new Object[0]);
        if (listener != null) {
            listener.onDataProcess(new ProcessEvent(STATE_ERROR, CODE_ERROR_DOWNLOAD_FAILED, gameItem));
        }
    }

    /** 解压贴纸Zip包异常，通知UI*/
    private void onStickerUnzipError(StickerData stickerData, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        MLog.error("FetchMaterialZipHelper", "startUnzip onError:" + throwable.getMessage());
        // The md5's unzip folder is removed before STATE_ERROR with CODE_ERROR_UNZIP_FAILED is
        // reported.
        FileUtil3.deleteFile(ExpressionInfoConverter.getUnzipFolder(stickerData.getStickerBean().md5), true);
        if (listener != null) {
            listener.onDataProcess(new ProcessEvent(STATE_ERROR, CODE_ERROR_UNZIP_FAILED, stickerData));
        }
    }
    /** 解压游戏Zip包异常，通知UI*/
    private void onGameUnzipError(GameItem gameItem, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        MLog.error("FetchMaterialZipHelper", "startUnzip onError:" + throwable.getMessage());
        // Same cleanup and error report as the sticker unzip failure.
        FileUtil3.deleteFile(ExpressionInfoConverter.getUnzipFolder(gameItem.getGameBean().md5), true);
        if (listener != null) {
            listener.onDataProcess(new ProcessEvent(STATE_ERROR, CODE_ERROR_UNZIP_FAILED, gameItem));
        }
    }

    /**
     * 定义素材Zip时各个时期状态
     *   STATE_START                开始执行下载解压操作
     *   STATE_DOWNLOAD_PROGRESS    下载进度
     *   STATE_COMPLETE             素材已存在，获取完成
     *   STATE_DOWNLOAD_COMPLETE    下载结束
     *   STATE_UNZIP_COMPLETE       解压结束
     *   STATE_ERROR                Zip执行失败
     *
     */
    public @interface State {
    }

    /**
     * State values are not consecutive (2, 3, 4, 5, 7, 8), so listeners must compare against these
     * constants rather than assume an ordering.
     */
    public static final int STATE_START = 2;
    public static final int STATE_DOWNLOAD_COMPLETE = 5;
    public static final int STATE_DOWNLOAD_PROGRESS = 3;
    public static final int STATE_UNZIP_COMPLETE = 7;
    public static final int STATE_COMPLETE = 4;
    public static final int STATE_ERROR = 8;

    /**
     * 定义素材Zip获取时各个错误码
     *      CODE_ERROR_NO_NETWORK 没有网络
     *      CODE_ERROR_DOWNLOAD_FAILED 下载失败
     *      CODE_ERROR_UNZIP_FAILED 解压失败
     */
    private static final int CODE_ERROR_NO_NETWORK = 100;
    /**
     * The error codes are private and reach listeners only through ProcessEvent.code; non-error
     * events carry code 0.
     */
    private static final int CODE_ERROR_DOWNLOAD_FAILED = 101;
    private static final int CODE_ERROR_UNZIP_FAILED = 102;

    /**
     * 反馈的事件名称
     */
    public class ProcessEvent {
        /**
         * Holds one of the STATE_ constants.
         */
        public int state;
        public int code;
        /**
         * Only one of sticker and gameItem is set, depending on which constructor built the event;
         * the other stays null.
         */
        public StickerData sticker;
        public GameItem gameItem;

        /**
         * Being an inner class, each event is tied to the helper instance that created it.
         */
        public ProcessEvent(@State int state, int code , GameItem gameItem) {
            this.state = state;
            this.code = code;
            this.gameItem = gameItem;
        }

        public ProcessEvent(@State int state, int code , StickerData sticker) {
            this.state = state;
            this.code = code;
            this.sticker = sticker;
        }
    }
    /**
     * 反馈的事件
     */
    public interface OnDataProcessListener {
        /**
         * Called once per state change, with the item object that the flow mutates.
         */
        void onDataProcess(ProcessEvent processEvent);
    }

}
