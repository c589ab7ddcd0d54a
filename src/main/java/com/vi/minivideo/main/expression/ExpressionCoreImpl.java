/*
 * Manages downloadable sticker packs ("expressions"). It fetches the grouped catalogue over HTTP,
 * parses it into type entries and per-type ExpressionInfo lists, and checks a cache directory for
 * packs already unpacked under <cacheDir>/<imgId>/<md5>. Missing packs are downloaded to a temp
 * zip, then unzipped on a YYTaskExecutor worker and scanned for config, game, music and
 * voice-change files. Results go out as Sly events rather than return values. The class also holds
 * session state that reset() partly clears: the selected effect and music-magic expressions, the
 * click position and type, the usage flags and the music path.
 */
package com.vi.minivideo.main.expression;

import android.os.Handler;
import android.os.Looper;

import com.vi.minivideo.main.camera.record.game.data.GameBean;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.util.CacheDirUtil;
import com.vi.minivideo.utils.FileUtils2;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.util.FileUtil;
import com.vi.utils.SafeDispatchHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.sly.Sly;
import app.AppContext;

import app.event.ExpressionListEvent;
import app.event.ExpressionListErrorEvent;
import app.event.ExpressionTypeListEvent;
import app.event.ExpressionDecompressEvent;
import app.uri.UriConfig;
import fileutil.FileCheckUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;

@ServiceRegister(
        serviceInterface = IExpressionCore.class
)
public class ExpressionCoreImpl implements IExpressionCore {
    /**
     * Root of the sticker cache; each pack's files live at <root>/<imgId>/<md5>, and the temp zips
     * also sit directly inside it.
     */
    private static final String stickerCacheDir = CacheDirUtil.getExpressionDir();

    /**
     * Per-sticker temp zip path, for example imgId "12" gives <root>/tempzip_12.
     * startStickerDownload writes this file, and decompressAndUseFaceStickerFile later reads and
     * deletes it, so the download must finish first.
     */
    public static final String tempZipPrefix = stickerCacheDir + File.separator + "tempzip_";

    protected final Handler mainHandler = new SafeDispatchHandler(Looper.getMainLooper());

    /**
     * Keyed by type id; cacheExpressionList writes it on a worker thread while getExpressionData
     * reads it from callers, hence the synchronized wrapper.
     */
    private Map<String, ArrayList<ExpressionInfo>> expressionMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * 是否正在处理贴纸
     */
    private boolean processingSticker = false;

    /**
     * 是否正在使用贴纸
     */
    private boolean usingFaceSticker = false;

    /**
     * 是否禁止使用音乐魔法
     */
    private boolean musicExpressionForbidden = false;

    /**
     * 是否正在使用音乐魔法
     */
    private boolean usingMusicExpression = false;

    /**
     * 是否正在使用游戏魔法
     */
    private boolean usingGameExpression = false;

    /**
     * Compared by reference, not by equals, to decide whether a finished download or unzip is
     * scanned and reported as in use.
     */
    private ExpressionInfo currentEffectExpression;

    /**
     * Set through setCurrentExpression with MUSIC_MAGIC; every other type value goes to
     * currentEffectExpression instead.
     */
    private ExpressionInfo currentMusicMagicExpression;
    /**
     * 当前选择的音乐 (音乐魔法的音乐，当前选用的音乐)
     */
    private String currentMusicPath = null;

    /**
     * 从草稿箱继续编辑
     */
    private boolean resumeFromDraft = false;

    /**
     * 组ID和具体要点击的项目的索引 对
     */
    private int clickPosition;

    /**
     * Paired with clickPosition by setClickPosition; reset() stores position 0 with type "-1".
     */
    private String clickType;

    /**
     * Filled only while empty by onExpressionListResponse, so a later successful response does not
     * refresh it; it is cleared on errors for type id "0", and getExpressionType hands out this
     * same list object.
     */
    private ArrayList<ExpressionTypeInfo> expressionTypes = new ArrayList<>();

    /**
     * Rejects ids or md5 values whose resolved pack directory or temp zip would land outside the
     * cache root, e.g. imgId "../x" canonicalises the pack path to a sibling of the root, so
     * startsWith fails; an IOException while resolving also counts as invalid.
     */
    private static boolean isInsideCacheDir(String imgId, String md5) {
        try {
            // The trailing separator stops a sibling directory sharing the root's name as a prefix
            // (such as <root>_other) from passing the startsWith test.
            String base = new File(stickerCacheDir).getCanonicalPath() + File.separator;
            String pack = new File(stickerCacheDir + File.separator + imgId + File.separator + md5).getCanonicalPath();
            String temp = new File(tempZipPrefix + imgId).getCanonicalPath();
            return pack.startsWith(base) && temp.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 检查贴纸缓存目录
     *
     * @return 本地是否已有该贴纸文件
     */
    private boolean tidyStickerCacheDir(String imgId, String md5, boolean delRedundancy) {
        // Reports a pack as present only when <root>/<imgId> exists, contains an entry named md5,
        // and that entry is a non-empty directory. With delRedundancy set and the imgId directory
        // missing, it creates that directory; it never removes anything.
        MLog.debug("ExpressionCoreImpl", "[tidyStickerCacheDir] imgId=" + imgId + ", md5=" + md5);
        boolean override = false;
        String stickerPath = stickerCacheDir + File.separator + imgId;
        File stickerDir = new File(stickerPath);
        if (FileUtils2.isDirExist(stickerDir)) {
            if (FileUtils2.isDirContainFile(stickerDir, md5)) {
                // An empty md5 directory counts as absent, so callers start a fresh download
                // instead of using it.
                override = !FileUtils2.isEmptyDir(stickerPath + File.separator + md5);
            }
        } else {
            if (delRedundancy) {
                FileUtils2.ensureDir(stickerPath);
            }
        }

        return override;
    }

    /**
     * Marks the pack downloaded (state 3) and sends ExpressionDecompressEvent; only when this info
     * is the current effect are its files scanned and the event flagged as used, otherwise the
     * sent ExpressionExtInfo has every field null.
     */
    private void notifyStickerFileExist(ExpressionInfo expressionInfo) {
        // 3: 已下载完成
        expressionInfo.downloadState = 3;
        boolean used = false;
        ExpressionExtInfo expressionExtInfo = new ExpressionExtInfo();
        if (currentEffectExpression == expressionInfo) {
            scanStickerFiles(expressionInfo, expressionInfo.filePath, expressionExtInfo);
            used = true;
        }

        MLog.info("ExpressionCoreImpl", "[downloadStickerFileExist] exist the same expression !");
        Sly.Companion.send(new ExpressionDecompressEvent(used, expressionExtInfo));
    }

    /**
     * 开始贴纸下载
     *
     */
    private void startStickerDownload(final ExpressionInfo expressionInfo, final ExpressionDownloadListener downloadListener) {
        // Same temp path that decompressAndUseFaceStickerFile later unzips.
        final String fileName = tempZipPrefix + expressionInfo.mImgId;
        // observeOn moves every listener callback to the main thread; a null listener still lets
        // the download run, its results are just dropped.
        DownloadMgr.getIns().downloadWithProgress(expressionInfo.mUrl, fileName).observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadInfo -> {
                            if (downloadListener == null) {
                                return;
                            }
                            if (downloadInfo.mIsDone) {
                                downloadListener.onResponse(downloadInfo.mFile.getAbsolutePath());
                            } else {
                                // Progress is passed on as mProgress out of a fixed total of 100.
                                downloadListener.onProgress(new ProgressInfo(downloadInfo.mProgress, 100L));
                            }
                        }
                        , throwable -> {
                            if (downloadListener != null) {
                                downloadListener.onErrorResponse(new RequestError(throwable));
                            }
                        });
    }

    /**
     * Handles the catalogue response. An empty body re-sends the current type list, and a non-zero
     * "code" returns with no event at all. Parsing happens only while expressionTypes is empty.
     * For each group it adds the type, builds its sticker list keeping devices GameBean reports as
     * supported, sends the growing type list and hands the list to cacheExpressionList. Any
     * missing key or cast failure ends in the catch and sends ExpressionListErrorEvent.
     */
    private void onExpressionListResponse(final String typeId, final String response) {
        MLog.info("ExpressionCoreImpl", "[requestExpressionList] onResponse response = " + response);
        if (response == null || response.length() == 0) {
            Sly.Companion.send(new ExpressionTypeListEvent(expressionTypes));
            return;
        }

        try {
            JSONObject json = new JSONObject(response);

            if (json.getInt("code") != 0) {
                return;
            }

            // Guard that makes the catalogue parse once per instance; types added before an
            // exception stay unless the type id is "0".
            if (expressionTypes.size() == 0) {
                JSONArray groupS = json.optJSONArray("data");
                for (int i = 0; i < groupS.length(); i++) {
                    JSONObject group = (JSONObject) groupS.get(i);
                    ExpressionTypeInfo info = new ExpressionTypeInfo();
                    info.id = group.getString("id");
                    info.name = group.getString("name");
                    info.imgUrlUnSelected = group.getString("thumb");
                    info.imgUrlSelected = group.getString("selectedThumb");
                    expressionTypes.add(info);
                    JSONArray stickerS = group.optJSONArray("emoticons");
                    ArrayList<ExpressionInfo> infoList = new ArrayList<>();
                    for (int k = 0; k < stickerS.length(); k++) {
                        JSONObject cloudData = (JSONObject) stickerS.get(k);
                        ExpressionInfo expressionInfo = new ExpressionInfo();
                        expressionInfo.mTitle = cloudData.getString("name");
                        expressionInfo.mImgId = cloudData.getString("id");
                        expressionInfo.mThumbnailUrl = cloudData.getString("thumb");
                        expressionInfo.mUrl = cloudData.getString("url");
                        expressionInfo.md5 = cloudData.getString("md5");
                        expressionInfo.mTip = cloudData.getString("tip");
                        expressionInfo.operationType = cloudData.getString("operationType");
                        expressionInfo.mType = info.id;
                        expressionInfo.mResourceType = cloudData.getString("resourceType");
                        expressionInfo.mTopicName = cloudData.getString("topicName");
                        if (GameBean.isDeviceSupport(expressionInfo.expandJsonObj)) {
                            infoList.add(expressionInfo);
                        } else {
                            MLog.debug("ExpressionCoreImpl", "GameBean=%s isDeviceSupport = false", expressionInfo);
                        }
                    }
                    // Sent once per group inside the loop, so listeners see the type list grow;
                    // each group's stickers arrive later in a separate ExpressionListEvent.
                    Sly.Companion.send(new ExpressionTypeListEvent(expressionTypes));
                    cacheExpressionList(infoList, info.id);
                }
            }
        } catch (Throwable e) {
            // The type id is compared as the string "0"; clearing the partly filled list lets a
            // later response be parsed again.
            if (typeId.equals(String.valueOf(0))) {
                expressionTypes.clear();
            }
            Sly.Companion.send(new ExpressionListErrorEvent());
            MLog.error("ExpressionCoreImpl", "[requestExpressionList] onResponse error! " + e);
        }
    }

    /**
     * Network failure path: same clearing rule for type id "0" as the parse failure, then an error
     * event.
     */
    private void onExpressionListError(final String typeId, final RequestError error) {
        if (typeId.equals(String.valueOf(0))) {
            expressionTypes.clear();
        }
        Sly.Companion.send(new ExpressionListErrorEvent());
        MLog.info("ExpressionCoreImpl", "[requestExpressionList] onErrorResponse error = " + error + " mTypeInfos " +
                expressionTypes.size());
    }

    /**
     * Fills expressionExtInfo from the files directly inside path. The first pass records the
     * parent directory of a ".conf" file and stops there when operationType is empty or "3".
     * Otherwise a second pass lets an ".ofgame" file replace filePath and stop at once, and
     * records suffix matches for the background music, voice-change config and example audio.
     * Example: operationType "1" with a.conf and bgmusic.mp3 gives filePath = the directory and
     * voicePath = the mp3. Names are lower-cased before matching.
     */
    private void scanStickerFiles(ExpressionInfo expressionInfo, String path, ExpressionExtInfo expressionExtInfo) {
        expressionExtInfo.expressionInfo = expressionInfo;
        File targetDir = new File(path);
        if (FileCheckUtil.exists(targetDir)) {
            final File tempArray[] = targetDir.listFiles();
            for (File file : tempArray) {
                if (FileCheckUtil.exists(file) && file.getAbsolutePath().toLowerCase().endsWith(".conf")) {
                    expressionExtInfo.filePath = file.getParent();
                    if (StringUtils.isEmpty(expressionInfo.operationType) || expressionInfo.operationType.equals("3")) {
                        return;
                    }
                }
            }

            for (File file : tempArray) {
                if (FileCheckUtil.exists(file)) {
                    String name = file.getAbsolutePath().toLowerCase();
                    // Returning here skips files later in the listing, so voice paths are set only
                    // from files listed before the game file.
                    if (name.endsWith(".ofgame")) {
                        expressionExtInfo.filePath = file.getAbsolutePath();
                        return;
                    }

                    if (name.endsWith("bgmusic.mp3")) {
                        expressionExtInfo.voicePath = file.getAbsolutePath();
                    }

                    if (name.endsWith("effectconfig.txt")) {
                        expressionExtInfo.changeVoicePath = file.getAbsolutePath();
                    }

                    if (name.endsWith("example.mp3")) {
                        expressionExtInfo.changeVoiceExPath = file.getAbsolutePath();
                    }
                }
            }
        }
    }

    @Override
    public boolean checkSketchExpression(ExpressionInfo candidate) {
        MLog.info("ExpressionCoreImpl", "[checkSketchExpression]");
        if (candidate != null
                && !StringUtils.isEmpty(candidate.mImgId)
                && !StringUtils.isEmpty(candidate.md5)) {
            return tidyStickerCacheDir(candidate.mImgId, candidate.md5, false);
        }

        return false;
    }

    @Override
    public void commonDownloadExpressionInfo(ExpressionInfo expressionInfo, ExpressionDownloadListener downloadListener) {
        // Validates the path before any filesystem write; the listener gets the
        // IllegalArgumentException wrapped in a RequestError.
        if (!isInsideCacheDir(expressionInfo.mImgId, expressionInfo.md5)) {
            MLog.error("ExpressionCoreImpl", "[commonDownloadExpressionInfo] invalid expression path, info=" + expressionInfo);
            if (downloadListener != null) {
                downloadListener.onErrorResponse(new RequestError(new IllegalArgumentException("invalid expression path")));
            }
            return;
        }
        String packPath =
                stickerCacheDir + File.separator + expressionInfo.mImgId + File.separator + expressionInfo.md5;
        // filePath is set before the cache check so that notifyStickerFileExist can scan it on a
        // cache hit.
        expressionInfo.filePath = packPath;
        // On a cache miss it downloads; on a hit it sends the exist event and also calls
        // onStateCallback, which downloadStickerFile does not.
        if (!tidyStickerCacheDir(expressionInfo.mImgId, expressionInfo.md5, true)) {
            startStickerDownload(expressionInfo, downloadListener);
        } else {
            notifyStickerFileExist(expressionInfo);
            if (downloadListener != null) {
                downloadListener.onStateCallback(expressionInfo);
            }
        }
    }

    @Override
    public void decompressAndUseFaceStickerFile(final ExpressionInfo expressionInfo) {
        // Runs on a worker thread. It unzips the temp zip into the pack directory if that zip
        // exists and deletes it, and goes on without it when it is absent. It sets state 3, then
        // either reports the pack as unused (event false, only expressionInfo set) or scans it.
        // Any exception sets state 1 and sends a failed event. Events are sent from the worker
        // thread.
        MLog.info("ExpressionCoreImpl", "[decompressAndUseFaceStickerFile] ExpressionInfo=" + expressionInfo);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ExpressionExtInfo expressionExtInfo = new ExpressionExtInfo();
                String targetPath =
                        stickerCacheDir + File.separator + expressionInfo.mImgId + File.separator + expressionInfo.md5;
                File file = new File(tempZipPrefix + expressionInfo.mImgId);
                boolean success = true;
                try {
                    if (!isInsideCacheDir(expressionInfo.mImgId, expressionInfo.md5)) {
                        throw new IOException("invalid expression path");
                    }
                    if (file.exists()) {
                        FileUtil.unzip(file, targetPath, "");
                        file.delete();
                    }
                    expressionInfo.downloadState = 3;
                    if (currentEffectExpression != expressionInfo) {
                        MLog.info("ExpressionCoreImpl",
                                "[decompressAndUseFaceStickerFile] sticker decompress success, not used, info=" + expressionInfo);
                        expressionExtInfo.expressionInfo = expressionInfo;
                        Sly.Companion.send(new ExpressionDecompressEvent(false, expressionExtInfo));
                        return;
                    }

                    scanStickerFiles(expressionInfo, targetPath, expressionExtInfo);
                } catch (Exception e) {
                    MLog.error("ExpressionCoreImpl", e);
                    expressionInfo.downloadState = 1;
                    success = false;
                }

                MLog.info("ExpressionCoreImpl", "[decompressAndUseFaceStickerFile] sticker decompress success, is using, info=" + expressionInfo);
                Sly.Companion.send(new ExpressionDecompressEvent(success, expressionExtInfo));
            }
        });
    }

    @Override
    public void downloadStickerFile(ExpressionInfo expressionInfo, ExpressionDownloadListener downloadListener) {
        // Same flow as commonDownloadExpressionInfo except that a cache hit does not call
        // onStateCallback.
        if (!isInsideCacheDir(expressionInfo.mImgId, expressionInfo.md5)) {
            MLog.error("ExpressionCoreImpl", "[downloadStickerFile] invalid expression path, info=" + expressionInfo);
            if (downloadListener != null) {
                downloadListener.onErrorResponse(new RequestError(new IllegalArgumentException("invalid expression path")));
            }
            return;
        }
        String packPath =
                stickerCacheDir + File.separator + expressionInfo.mImgId + File.separator + expressionInfo.md5;
        expressionInfo.filePath = packPath;
        if (!tidyStickerCacheDir(expressionInfo.mImgId, expressionInfo.md5, true)) {
            startStickerDownload(expressionInfo, downloadListener);
        } else {
            notifyStickerFileExist(expressionInfo);
        }
    }

    @Override
    public ExpressionInfo getCurrentExpression(GroupExpandJson.ExpressionType expressionType) {
        // Any type other than MUSIC_MAGIC, including null, yields the effect expression.
        if (expressionType == GroupExpandJson.ExpressionType.EFFECT) {
            return currentEffectExpression;
        } else if (expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            return currentMusicMagicExpression;
        }
        return currentEffectExpression;
    }

    @Override
    public void requestExpressionList(final String typeId) {
        // typeId is only captured by the callbacks; the URL below is formatted with the app
        // version alone, so typeId only affects the error-clearing rule.
        final ResponseListener<String> listener = response -> onExpressionListResponse(typeId, response);

        final ResponseErrorListener errorListener = error -> onExpressionListError(typeId, error);

        String urlConf = String.format(UriConfig.expressionUrl,
                VersionUtil.getLocalVer(AppContext.getContext()).getVersionNameWithoutSnapshot());
        MLog.info("ExpressionCoreImpl", "[requestExpressionList] typeId = " + typeId);

        RequestManager.instance().submitStringQueryRequest(urlConf, null, listener, errorListener);
    }

    @Override
    public void reset() {
        // Leaves musicExpressionForbidden, currentMusicPath, resumeFromDraft and the cached lists
        // untouched.
        setClickPosition(0, "-1");
        setIsProcessingSticker(false);
        setIsUsingFaceSticker(false);
        setIsUsingMusicExpression(false);
        setIsUsingGameExpression(false);
        setCurrentExpression(null , GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        setCurrentExpression(null , GroupExpandJson.ExpressionType.EFFECT);
    }

    @Override
    public void restoreSketchExpression(final ExpressionInfo expressionInfo) {
        MLog.info("ExpressionCoreImpl", "[restoreSketchExpression]");
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Scans an already unpacked pack without extracting anything; success is true
                // whenever the info is non-null, even if the directory is missing, in which case
                // the ext info carries only expressionInfo.
                boolean success = false;
                ExpressionExtInfo expressionExtInfo = new ExpressionExtInfo();
                if (expressionInfo != null) {
                    String targetPath =
                            stickerCacheDir + File.separator + expressionInfo.mImgId + File.separator + expressionInfo.md5;
                    scanStickerFiles(expressionInfo, targetPath, expressionExtInfo);
                    success = true;
                }

                Sly.Companion.send(new ExpressionDecompressEvent(success, expressionExtInfo));
            }
        });
    }

    @Override
    public void setClickPosition(int clickPosition, String clickType) {
        this.clickPosition = clickPosition;
        this.clickType = clickType;
    }

    @Override
    public void setCurrentExpression(ExpressionInfo info , GroupExpandJson.ExpressionType expressionType) {
        // Any type but MUSIC_MAGIC, null included, selects the effect slot.
        if (expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            currentMusicMagicExpression = info;
        } else {
            currentEffectExpression = info;
        }

    }

    /**
     * On a worker thread, marks each sticker whose pack is already cached as downloaded (state 3)
     * without creating directories. It then stores the list under typeId and sends
     * ExpressionListEvent with that list.
     */
    private void cacheExpressionList(final ArrayList<ExpressionInfo> expressionList, final String typeId) {
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils2.ensureDir(stickerCacheDir);
                    for (int i = 0; i < expressionList.size(); i++) {
                        ExpressionInfo info = expressionList.get(i);
                        boolean overwrite = tidyStickerCacheDir(info.mImgId, info.md5, false);
                        if (overwrite) {
                            info.downloadState = 3;
                        }
                        expressionList.set(i, info);
                    }
                    // String.valueOf turns a null typeId into the key "null".
                    expressionMap.put(String.valueOf(typeId), expressionList);
                    Sly.Companion.send(new ExpressionListEvent(expressionList, typeId));
                } catch (Exception e) {
                    MLog.error("ExpressionCoreImpl", e);
                }
            }
        });
    }

    @Override
    public int getClickPosition() {
        return clickPosition ;
    }

    @Override
    public String getClickType() {
        return clickType;
    }

    @Override
    public String getCurrentMusicPath() {
        return currentMusicPath;
    }

    @Override
    public List<ExpressionInfo> getExpressionData(String typeId) {
        // Returns null for a type not yet cached; otherwise the stored list itself, which
        // cacheExpressionList filled.
        return expressionMap.get(typeId);
    }

    @Override
    public ArrayList<ExpressionTypeInfo> getExpressionType() {
        return expressionTypes;
    }

    @Override
    public boolean getIsUsingFaceSticker() {
        return usingFaceSticker;
    }

    @Override
    public boolean isMusicExpressionForbidden() {
        return musicExpressionForbidden;
    }

    @Override
    public boolean isProcessingSticker() {
        return processingSticker;
    }

    @Override
    public boolean isResumeFromDrart() {
        return resumeFromDraft;
    }

    @Override
    public boolean isUsingGameExpression() {
        return usingGameExpression;
    }

    @Override
    public boolean isUsingMusicExpression() {
        return usingMusicExpression;
    }

    @Override
    public void setCurrentMusicPath(String path) {
        this.currentMusicPath = path;
    }

    @Override
    public void setForbidUseMusicExpression(boolean isForbidUseMusicExpression) {
        this.musicExpressionForbidden = isForbidUseMusicExpression;
    }

    @Override
    public void setIsProcessingSticker(boolean isProcessingSticker) {
        this.processingSticker = isProcessingSticker;
    }

    @Override
    public void setIsResumeFromDraft(boolean isResumeFromDraft) {
        this.resumeFromDraft = isResumeFromDraft;
    }

    @Override
    public void setIsUsingFaceSticker(boolean isUsingFaceSticker) {
        this.usingFaceSticker = isUsingFaceSticker;
    }

    @Override
    public void setIsUsingGameExpression(boolean isUsingGameExpression) {
        this.usingGameExpression = isUsingGameExpression;
    }

    @Override
    public void setIsUsingMusicExpression(boolean isUsingMusicExpression) {
        this.usingMusicExpression = isUsingMusicExpression;
    }
}
