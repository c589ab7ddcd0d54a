/*
 * Fetches sticker response data, caches it, and expands its groups into per-item StickerData
 * records, both as a flat list and grouped by id. The consumers in this package either apply a
 * cached response or fall back to loadFromRemote, which requests fresh data through
 * EffectRepository, saves it to the cache and applies it. Both paths set currentData before
 * applyData, then notify dataBackListener with source code 2 for cache and 3 for remote. applyData
 * starts a material download for each item left in state 0.
 */
package com.vi.minivideo.main.camera.edit.sticker;

import android.os.Environment;
import android.util.SparseArray;

import com.yy.mobile.util.FP;
import com.vi.minivideo.main.camera.edit.repo.EffectRepository;
import com.vi.minivideo.main.camera.edit.sticker.data.StickerData;
import com.vi.minivideo.main.camera.edit.sticker.data.StickerDataHelper;
import com.vi.minivideo.main.camera.edit.sticker.data.StickerGroupItem;
import com.vi.minivideo.main.camera.edit.sticker.data.StickerItemInfo;
import com.vi.minivideo.main.camera.edit.sticker.data.StickerResponse;
import com.vi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 此model实现用于贴纸业务数据获取
 */
public class StickerModel {

    /**
     * Latest applied response, written by the cache consumer and the remote callback before
     * applyData runs.
     */
    StickerResponse currentData;

    /**
     * Flat list of every expanded item across all groups, in group order.
     */
    private List<StickerData> items = new ArrayList<>();
    private List<StickerGroupItem> effectItems = new ArrayList<>();
    /**
     * The same item objects as items, split into one list per group id; a repeated group id keeps
     * only the last group's list.
     */
    private SparseArray<List<StickerData>> itemsByGroup = new SparseArray<>();
    private FetchMaterialZipHelper materialFetcher = new FetchMaterialZipHelper();

    /**
     * 贴纸数据回调监听
     */
    public interface OnStickerDataBackListener {
        void onDataBack(StickerResponse data, int from);

        void onError(int code);
    }

    private Disposable disposable;

    /**
     * Package-private so the consumers can notify it; when it is null, results are only logged and
     * stored.
     */
    OnStickerDataBackListener dataBackListener;


    public static String getCameraDir() {
        String path = Environment.getExternalStorageDirectory() + "//.camera";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public interface StickerDataResultListener {
        void onSuccess(StickerResponse data);

        void onError(String reason);
    }

    /**
     * Runs on the main thread because of observeOn in requestData; with a null listener only the
     * log remains.
     */
    private static void dispatchSuccess(StickerDataResultListener l, StickerResponse data) throws Exception {
        MLog.info("StickerModel", "effectData:" + data);
        if (l != null) {
            l.onSuccess(data);
        }
    }

    private static void dispatchError(StickerDataResultListener l, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        MLog.error("StickerModel", "effectData:" + throwable.getMessage());
        if (l != null) {
            l.onError(throwable.getMessage());
        }
    }

    /**
     * Unlike the cache path, this path writes the response back to the cache under the key sticker
     * before applying it.
     */
    final void loadFromRemote() {
        MLog.info("StickerModel", "loadFromRemote");
        requestData(new StickerDataResultListener() {

            @Override
            public void onError(String reason) {
                MLog.error("StickerModel", "EffectData:" + reason);
                if (dataBackListener != null) {
                    dataBackListener.onError(3);
                }
            }

            @Override
            public void onSuccess(StickerResponse data) {
                MLog.debug("StickerModel", "EffectData:" + data);
                StickerModel.this.currentData = data;
                StickerDataHelper.saveToCache(data, "sticker");
                applyData(StickerModel.this.currentData);
                if (dataBackListener != null) {
                    dataBackListener.onDataBack(StickerModel.this.currentData, 3);
                }
            }
        });
    }

    /**
     * Rebuilds items and itemsByGroup from scratch, but effectItems is cleared only when the new
     * response has groups, so a null or group-less response leaves the previous group list in
     * place.
     */
    final void applyData(StickerResponse data) {
        if (!FP.empty(items)) {
            items.clear();
        }
        if (!FP.empty(itemsByGroup)) {
            itemsByGroup.clear();
        }
        if (data != null && !FP.empty(data.groups)) {
            List<StickerResponse.StickerGroup> groups = data.groups;
            if (!FP.empty(effectItems)) {
                effectItems.clear();
            }
            for (StickerResponse.StickerGroup group : groups) {
                StickerGroupItem effectGroupItem = new StickerGroupItem();
                effectGroupItem.setGroupId(group.id);
                effectGroupItem.setGroup(group);
                effectItems.add(effectGroupItem);
            }

            for (StickerResponse.StickerGroup group : groups) {
                List<StickerItemInfo> itemInfos = group.items;
                // Groups without items still appear in effectItems but get no entry in
                // itemsByGroup.
                if (FP.empty(itemInfos)) {
                    continue;
                }
                List<StickerData> tmpList = new ArrayList<>();
                for (int i = 0; i < itemInfos.size(); i++) {
                    StickerData item = new StickerData();
                    // index is the position within its group, so the third item of any group has
                    // index 2.
                    item.index = i;
                    StickerItemInfo itemInfo = itemInfos.get(i);
                    item.groupId = group.id;
                    item.setItemInfo(itemInfo);
                    item.id = itemInfo.id;
                    item.downloaded = false;
                    item.type = 1;
                    item.state = 0;

                    // applyItemInfo runs after the defaults above and can override them; the id
                    // check that follows then forces items with a negative id to state 2.
                    StickerDataHelper.applyItemInfo(item, itemInfo);
                    if (item.id < 0) {
                        // local
                        item.state = 2;
                        item.path = StickerModel.getCameraDir() + File.separator + "debug";
                    }

                    tmpList.add(item);
                    // State 0 items start a download with no listener, and state 2 items get their
                    // sticker folder path; any other state set by applyItemInfo is left as it is.
                    if (item.state == 0) {
                        fetchMaterial(item, null);
                    } else if (item.state == 2) {
                        item.path = FetchMaterialZipHelper.getStickerFolder(item);
                    }
                }
                items.addAll(tmpList);
                itemsByGroup.put(group.id, tmpList);
            }
        }
    }

    /**
     * Fetches on the io scheduler and delivers on the Android main thread; each call overwrites
     * disposable, so only the latest subscription is kept.
     */
    public void requestData(StickerDataResultListener l) {
        disposable = EffectRepository
            .getInstance()
            .fetchStickerData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(effectData -> dispatchSuccess(l, effectData),
                throwable -> dispatchError(l, throwable));
    }

    /**
     * Delegates to the model's single FetchMaterialZipHelper; the listener may be null, as
     * applyData passes it.
     */
    public void fetchMaterial(StickerData data,
                              FetchMaterialZipHelper.OnDataProcessListener listener) {
        materialFetcher.startStickerDownload(data, listener);
    }

}
