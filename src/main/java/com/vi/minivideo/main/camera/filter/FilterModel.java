/*
 * Builds the list of video filters in two stages and hands it to one registered callback. The
 * first request unzips a bundled asset archive on an executor task and turns it into built-in
 * items, which are reported at once. It then fetches the server list. Each server entry is matched
 * against a cached zip by MD5, or downloaded; it is then unzipped and searched for an effect file,
 * appended to the shared list, saved as JSON to preferences and reported again. If the fetch
 * fails, the JSON saved earlier is restored instead, and later requests return the accumulated
 * list directly.
 */
package com.vi.minivideo.main.camera.filter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vi.basesdk.LazySingleton;
import com.vi.basesdk.util.FileUtil2;
import com.vi.basesdk.util.FileUtil3;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.VideoRecordConstants;
import com.vi.minivideo.main.camera.edit.model.EffectCategory;
import com.vi.minivideo.main.camera.edit.model.EffectDataResult;
import com.vi.minivideo.main.camera.edit.model.EffectItem;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.edit.repo.EffectRepository;
import com.vi.minivideo.util.CacheDirUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.effect.EffectItemMessage;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import logging.Logger;
import tv.athena.core.sly.SlyBridge;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * desc: 滤镜效果
 */
public class FilterModel {

    /**
     * Receives the whole accumulated list each time, not only the new items; it can fire several
     * times for one request, including from RxJava IO threads.
     */
    public interface GetFilterListCallback {
        public void onReceiveFilterList(List<LocalEffectItem> list);
    }

    private static final String TAG = "FilterModel";

    private static final String CACHE_KEY = "FILTER_CACHE";

    /**
     * Created lazily on the first getInstance call, through the private constructor.
     */
    private static LazySingleton<FilterModel> instance = new LazySingleton<FilterModel>() {
        @Override
        protected FilterModel create() {
            return new FilterModel();
        }
    };

    /**
     * Synchronized list shared by the built-in loader task and the IO threads that add server
     * items; iterating it needs its lock, which is how getFilterItems copies it.
     */
    private final List<LocalEffectItem> allItems = Collections.synchronizedList(new ArrayList<LocalEffectItem>()); // 加载（内置与网络）成功的滤镜项目
    private List<LocalEffectItem> builtinItems = Collections.synchronizedList(new ArrayList<LocalEffectItem>()); // 内置加载成功的滤镜项目，加载成功的加入

    /**
     * Holds only server-derived items; this is the list serialized to preferences under CACHE_KEY
     * and the list that loadCachedFilters refills.
     */
    private List<LocalEffectItem> cachedItems = Collections.synchronizedList(new ArrayList<LocalEffectItem>()); // 网络加载成功的项目，加载成功的加入

    private Disposable fetchDisposable;
    private Disposable downloadDisposable;
    private final CompositeDisposable downloadDisposables = new CompositeDisposable();
    /**
     * Prevents a second built-in load while one is running; volatile because the executor task
     * resets it while requestFilterList reads it from the caller's thread.
     */
    private volatile boolean builtinLoading;

    private GetFilterListCallback filterListCallback; // 请求滤镜列表的接口

    private LocalEffectItem selectedItem = null;
    private Gson gson = new Gson();

    public static FilterModel getInstance() {
        return instance.get();
    }

    /**
     * If anything has loaded, the server items are saved again and the full list is returned at
     * once. Otherwise the first call starts the built-in load, and the answer arrives
     * asynchronously. A call made while loading only replaces the stored callback: two calls
     * before loading ends start one load, and only the second callback hears the results.
     */
    public void requestFilterList(GetFilterListCallback callback) {
        filterListCallback = callback;
        if (allItems.size() > 0) {
            if (cachedItems.size() > 0) {
                try {
                    Gson gson = new Gson();
                    String filterCache;
                    // Gson iterates the list, so holding its lock keeps download threads from
                    // adding items in the middle of serialization.
                    synchronized (cachedItems) {
                        filterCache = gson.toJson(cachedItems);
                    }
                    if (!TextUtils.isEmpty(filterCache)) {
                        CommonPref.instance().putString(CACHE_KEY, filterCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.debug(TAG, "save filter cache error");
                }
            }

            callback.onReceiveFilterList(allItems);
        } else if (!builtinLoading) {
            builtinLoading = true;
            loadBuiltinFilters();
        }
    }
    private FilterModel() {
    }

    /**
     * Walks the folder tree depth-first. Each match overwrites effectPath, so when several
     * .ofeffect files exist the last one visited wins. If none is found or the folder cannot be
     * listed, effectPath is left unchanged.
     */
    private void findEffectFiles(String path, LocalEffectItem localEffectItem) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File f : files) {
            if (f.isDirectory()) {
                findEffectFiles(f.getAbsolutePath(), localEffectItem);
            } else {
                if (f.getName().endsWith(".ofeffect")) {
                    localEffectItem.effectPath = f.getAbsolutePath();
                }
            }
        }
    }

    /**
     * The doOnSubscribe step empties cachedItems before the first server item arrives, but
     * allItems is not cleared. The flatMaps turn one result into categories and then into single
     * items, each handled in turn on the IO scheduler.
     */
    private void loadServerFilters() {
        // 拉取服务器的滤镜列表
        fetchDisposable = EffectRepository.getInstance().fetchFilterData()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(result -> flattenResult(result)) // EffectCategory
                .flatMap(category -> flattenIcons(category)) // EffectItem
                .doOnSubscribe(disposable -> clearCachedItems(disposable))
                .subscribe(effectItem -> onServerFilterItem(effectItem), throwable -> onServerFilterError(throwable));
    }

    private static Observable<EffectCategory> flattenResult(EffectDataResult result) throws Exception {
        return Observable.fromIterable(result.data);
    }

    private static Observable<EffectItem> flattenIcons(EffectCategory category) throws Exception {
        return Observable.fromIterable(category.icons);
    }

    /**
     * Wraps the server item and copies intensitySetEnabled from its expandJson when that parses;
     * malformed JSON is logged and the item keeps its default.
     */
    private void onServerFilterItem(EffectItem effectItem) throws Exception {

        MLog.debug(TAG, "requestServerFilterItems EffectDataResult =" + effectItem);
        LocalEffectItem localEffectItem = new LocalEffectItem();
        localEffectItem.info = effectItem;

        // 解析expandJson
        if (localEffectItem.info != null && !TextUtils.isEmpty(localEffectItem.info.expandJson)) {
            LocalEffectItem.ExpandInfo expand = null;
            try {
                expand = gson.fromJson(
                        localEffectItem.info.expandJson, LocalEffectItem.ExpandInfo.class);
            } catch (Throwable e) {
                Logger.errorWithThrowable(TAG, "requestServerFilterItems parse expandJson error, cause=%s, message=%s", e, e.getCause(), e.getMessage());
            }
            if (expand != null) {
                localEffectItem.intensitySetEnabled = expand.intensitySetEnabled;
            }
        }

        // 3001 and 3002 are the ids that loadBuiltinFilters gives the front and back built-in
        // items, so server entries with those ids are never fetched or listed.
        if (localEffectItem.info != null && localEffectItem.info.id != 3001 &&
                localEffectItem.info.id != 3002
        ) {
            checkCacheFile(localEffectItem);
        }
    }

    /**
     * An error anywhere in the fetch or flattening ends the stream. Items already added from it
     * stay, the saved JSON list is appended after them, and the callback is called even if nothing
     * was restored.
     */
    private void onServerFilterError(Throwable throwable) throws Exception {
        MLog.error(TAG, "requestServerFilterItems throwable =" + throwable);

        loadCachedFilters();

        GetFilterListCallback callback = filterListCallback;
        if (callback != null) {
            callback.onReceiveFilterList(allItems);
        }
    }

    private void clearCachedItems(Disposable disposable) throws Exception {
        cachedItems.clear();
    }

    /**
     * The zip is named by its expected MD5 plus "sv". A file whose hash no longer matches, such as
     * a partial download, is downloaded again instead of being used.
     */
    private void checkCacheFile(LocalEffectItem localEffectItem) {
        File zipFile = new File(CacheDirUtil.getFilterDownloadDir(), localEffectItem.info.md5 + "sv");
        if (zipFile.exists() && MD5Utils.fileMd5(zipFile).equals(localEffectItem.info.md5)) {
            MLog.debug(TAG, "checkCacheFile file exist");
            onFilterFileReady(localEffectItem, zipFile);
            return;
        }
        downloadFilter(localEffectItem);
    }

    /**
     * Unzips into a folder named by the MD5. If no .ofeffect file turns up there, the item goes
     * back to downloadFilter, which allows at most three attempts per item.
     */
    private void onFilterFileReady(LocalEffectItem localEffectItem, File zipFile) {
        localEffectItem.zipPath = zipFile.getPath();

        String configFolder = CacheDirUtil.getFilterDownloadDir() + File.separator + localEffectItem.info.md5;
        FileUtil3.unzip(zipFile.getPath(), configFolder);

        findEffectFiles(configFolder, localEffectItem);

        if (localEffectItem.effectPath != null) {
            MLog.debug(TAG, "add filter =" + localEffectItem.info.name);

            if (localEffectItem.info != null) {
                // An item named "original" in any letter case always loses the intensity control,
                // even if its expandJson enabled it.
                if (localEffectItem.info.name.equalsIgnoreCase("original")) {
                    localEffectItem.intensitySetEnabled = false; // 没有特效
                }
            }
            // Only items whose effect file was found get here, so only those are listed, saved and
            // announced.
            cachedItems.add(localEffectItem);
            allItems.add(localEffectItem);

            try {
                Gson gson = new Gson();
                String filterCache;
                synchronized (cachedItems) {
                    filterCache = gson.toJson(cachedItems);
                }
                if (!TextUtils.isEmpty(filterCache)) {
                    CommonPref.instance().putString(CACHE_KEY, filterCache);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MLog.debug(TAG, "save filter cache error");
            }

            GetFilterListCallback callback = filterListCallback;
            if (callback != null) {
                callback.onReceiveFilterList(allItems);
            }
            // Also posts the single new item on the message bus for receivers other than the
            // registered callback.
            SlyBridge.INSTANCE.post(new EffectItemMessage(localEffectItem));
        } else {
            downloadFilter(localEffectItem);
        }
    }

    private void downloadFilter(LocalEffectItem localEffectItem) {

        // Counted before the check, so calls one to three download and the fourth returns without
        // a word. For example, a zip that never holds an .ofeffect file is fetched three times and
        // then dropped.
        localEffectItem.tryDownloadTime++;

        if (localEffectItem.tryDownloadTime > 3) {
            return;
        }

        // Same path that checkCacheFile inspects, so a completed download is reused on the next
        // load when its MD5 matches.
        File zipFile = new File(CacheDirUtil.getFilterDownloadDir(), localEffectItem.info.md5 + "sv");
        String destPath = zipFile.getAbsolutePath();

        Disposable disposable = DownloadMgr.getIns().download(localEffectItem.info.url, destPath)
                .subscribeOn(Schedulers.io())
                .subscribe(file -> onDownloaded(localEffectItem, file), throwable -> onDownloadError(throwable));
        // downloadDisposable only tracks the latest download, but every download also goes into
        // downloadDisposables, so release can cancel all of them.
        downloadDisposable = disposable;
        downloadDisposables.add(disposable);
    }

    private void onDownloaded(LocalEffectItem localEffectItem, File file) throws Exception {
        MLog.debug(TAG, "downLoadFilterFiles file =" + file);
        onFilterFileReady(localEffectItem, file);
    }

    /**
     * Failures are only logged; the item is not retried and does not appear in the list.
     */
    private static void onDownloadError(Throwable throwable) throws Exception {
        MLog.error(TAG, "downLoadFilterFiles throwable =" + throwable);
    }

    /**
     * Restores the server items saved as JSON. Empty or unparseable data leaves both lists
     * unchanged. Restored items are added as stored, without checking that their files still
     * exist.
     */
    private void loadCachedFilters() {
        String filterCache = CommonPref.instance().getString(CACHE_KEY);
        if (!TextUtils.isEmpty(filterCache)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<LocalEffectItem>>() {
                }.getType();
                List<LocalEffectItem> effectItems = gson.fromJson(filterCache, type);
                if (effectItems != null && effectItems.size() > 0) {
                    for (LocalEffectItem item : effectItems) {
                        cachedItems.add(item);
                        allItems.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MLog.debug(TAG, "get filter cache error");
            }
        }
    }

    /**
     * builtinItems is cleared on the calling thread. The executor task then deletes the old
     * extraction folder before unzipping, so files from a previous extraction cannot linger.
     */
    private void loadBuiltinFilters() {
        builtinItems.clear();

        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String cacheDir = CacheDirUtil.getBuiltinFilterDir();
                FileUtil2.deleteDir(cacheDir);
                FileUtil3.unzipAsset(BasicConfig.getInstance().getAppContext(), "filter.zip", CacheDirUtil.getBuiltinFilterDir());

                File filterTempFolder = new File(CacheDirUtil.getBuiltinFilterDir());
                File[] files = filterTempFolder.listFiles();

                LocalEffectItem back = new LocalEffectItem();
                LocalEffectItem front = new LocalEffectItem();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            // Only subfolders named "back" or "front" that contain
                            // myeffect.ofeffect become items; other entries are skipped.
                            String effectPath = file.getAbsolutePath() + "/myeffect.ofeffect";

                            if (new File(effectPath).exists()) {
                                LocalEffectItem fileItem = new LocalEffectItem();
                                EffectItem info = new EffectItem();

                                String fileName = file.getName();
                                if (fileName.equals("back")) {
                                    String name = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_back);
                                    info.name = name;
                                    info.id = 3002;

                                    fileItem.info = info;
                                    fileItem.effectPath = effectPath;
                                    fileItem.state = 5;
                                    fileItem.intensitySetEnabled = true;
                                    VideoRecordConstants.outputPath  = name;
                                    back = fileItem;

                                } else if (fileName.equals("front")) {
                                    String name = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
                                    info.name = name;
                                    info.id = 3001;

                                    fileItem.info = info;
                                    // The front item carries no effect file and no intensity
                                    // control. The back item points at its effect file and allows
                                    // intensity.
                                    fileItem.effectPath = null;
                                    fileItem.state = 5;
                                    fileItem.intensitySetEnabled = false;
                                    VideoRecordConstants.sourcePath  = name;
                                    front = fileItem;
                                }
                            }
                        }
                    }
                }

                // Placeholders whose info is still null mark folders that were not found and are
                // left out. Front goes in before back.
                if (front.info != null) {
                    builtinItems.add(front);
                }

                if (back.info != null) {
                    builtinItems.add(back);
                }

                allItems.addAll(builtinItems);
                // Reset before the callback; if neither built-in folder was found, allItems is
                // still empty, so a request made now can start another built-in load.
                builtinLoading = false;

                if (filterListCallback != null) {
                    filterListCallback.onReceiveFilterList(allItems);
                }

                // 加载服务器的滤镜
                loadServerFilters();
            }
        });
    }

    /**
     * Returns a copy taken under the list's lock, so callers can iterate it while loads keep
     * adding.
     */
    public List<LocalEffectItem> getFilterItems() {
        synchronized (allItems) {
            return new ArrayList<>(allItems);
        }
    }

    public void setSelectedItem(LocalEffectItem item) {
        selectedItem = item;
    }

    public LocalEffectItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Cancels the fetch and all downloads and drops the callback, but keeps the loaded lists, so a
     * later request gets them immediately. Clearing rather than disposing the composite lets it
     * accept new downloads after release.
     */
    public void release() {
        if (fetchDisposable != null) {
            fetchDisposable.dispose();
        }

        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
        downloadDisposables.clear();

        filterListCallback = null;
    }
}
