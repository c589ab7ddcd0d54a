/*
 * Loads effect categories for a configured url and type from EffectRepository on an io thread and
 * converts them to local items. Items the device can't run are dropped, and items whose cached zip
 * already matches the MD5 are marked ready to unzip. Load progress goes out through a LiveData of
 * ActionResult codes: 1 loading, 4 loaded, 5 empty or failed, 0 cancelled. prepareLocalEffect
 * moves one item through states 0 idle, 1 started, 2 downloading, 3 zip verified, 4 unzipping, 5
 * prepared and 6 failed, and posts each update on the main thread. setEffectSource must be called
 * first, since it starts the load.
 */
package com.vi.minivideo.main.camera.edit.viewmodel

import android.app.Application
import android.os.Looper
import android.os.Parcelable
import android.util.ArrayMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.common.io.Files
import com.vi.basesdk.util.FileUtil3
import com.vi.basesdk.util.ParseUtil
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.edit.model.EffectCategory
import com.vi.minivideo.main.camera.edit.model.EffectItem
import com.vi.minivideo.main.camera.edit.model.EffectItemExtJson
import com.vi.minivideo.main.camera.edit.model.LocalEffectCategory
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem
import com.vi.minivideo.main.camera.edit.repo.EffectRepository
import com.vi.minivideo.util.CacheDirUtil
import com.vi.minivideo.utils.DeviceUtil
import com.yy.mobile.http.download.DownloadMgr
import com.yy.mobile.util.MD5Utils
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import app.abtest.AbTestConfigManager as DataSourceManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList

class EffectBrushViewModel(context: Application) : AndroidViewModel(context) {
    /**
     * Holds only the current category fetch. A new load, leaving a tab or onCleared disposes it.
     */
    private var loadDisposable: Disposable? = null
    private val appContext = context
    /**
     * effectUrl and effectType start as empty and 0, so the first setEffectSource with a different
     * pair triggers a load.
     */
    private var effectUrl: String = ""
    private var effectType: Int = 0

    /**
     * Carries the load status codes described at the top. reloadEffectData reads it to decide
     * whether to fetch again.
     */
    private val loadState: MutableLiveData<ActionResult> = MutableLiveData()
    /**
     * Collects prepareLocalEffect subscriptions. saveTabState replaces it after disposing, because
     * a disposed CompositeDisposable immediately disposes anything added later.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Mutated only in the main-thread subscriber of performLoadEffectData. The getters hand out
     * this same list, not a copy.
     */
    private val categories: ArrayList<LocalEffectCategory> = ArrayList()
    private val selectedItem: MutableLiveData<LocalEffectItem> = MutableLiveData()
    /**
     * Parcelable tab state keyed by category index, filled by saveTabState.
     */
    private val savedStates: ArrayMap<Int, Parcelable> = ArrayMap()

    private fun performLoadEffectData() {
        if (loadDisposable != null && !loadDisposable!!.isDisposed) {
            loadDisposable!!.dispose()
        }
        MLog.info("EffectBrushViewModel", "Load %s Effect Data Start!", effectType)
        // State 1 is set before the request starts, so reloadEffectData skips while this fetch is
        // still running.
        loadState.value = ActionResult(1L, 0)
        val type = getRequestType()

        // The map and doOnNext steps run on the io thread because of subscribeOn. Only the
        // subscriber runs on the main thread.
        val subscription = EffectRepository.getInstance()
            .fetchMagicData(effectUrl, type)
            .map { result ->
                convertToLocalEffectList(result.data)
            }
            .doOnNext { list ->
                if (list.isNotEmpty()) {
                    // The debug effect, when enabled, is inserted only into the first category.
                    addDebugEffect(list[0])
                }
                for (category in list) {
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                categories.clear()
                categories.addAll(list)
                // An empty result counts as a failure (5) with the null-data message. Any
                // non-empty result is success (4).
                if (list.isEmpty()) {
                    loadState.value = ActionResult(5L, R.string.str_null_data)
                } else {
                    loadState.value = ActionResult(4L, 0)
                }
                MLog.info("EffectBrushViewModel", "Load %s Effect Data Success! Count: %s", effectType, list.size)
            }, { t: Throwable ->
                loadState.value = ActionResult(5L, R.string.no_data_click_refresh)
                MLog.error("EffectBrushViewModel", "Load %s Effect Data Failed!", t, effectType)
            })

        loadDisposable = subscription
    }

    /**
     * An out-of-range index is ignored. Item states are rewritten on the io thread, and this
     * subscription is not added to disposables.
     */
    private fun refreshCategoryEffectDownloadState(index: Int) {
        if (index >= categories.size || index < 0) {
            return
        }
        Observable.just(categories[index].icons)
            .flatMapIterable { v -> v }
            .doOnNext { item ->
                refreshItemState(item)
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .subscribe({ list ->
                MLog.info("EffectBrushViewModel", "Refresh Item State ")
            }) { t ->
                MLog.warn("EffectBrushViewModel", "Refresh Item State Failed", t)
            }
    }

    private fun refreshItemState(item: LocalEffectItem) {
        // Debug items are always forced to the verified-zip state pointing at the debug folder,
        // whatever they held before.
        if (item.isDebug) {
            item.state = 3
            item.downloadPercent = 100
            item.zipPath = CacheDirUtil.getEffectCacheDir() + File.separator + "debug"
            return
        }
        // Any item at 2 or below, meaning unstarted or interrupted downloads, drops back to 0.
        // Items at 3 or above keep their state.
        if (item.state <= 2) {
            item.state = 0
            MLog.info("EffectBrushViewModel", "Refresh Item State  md5: %s", item.info.md5)
        }
    }


    private fun unzipEffect(item: LocalEffectItem) {
        MLog.info("EffectBrushViewModel", "unzipEffect begin zipPath" + item.getZipPath())

        val unzipPath: String
        // A debug item's zip path is already the unpacked debug folder, so it is searched directly
        // without extracting.
        if (item.isDebug) {
            unzipPath = item.getZipPath()
        } else {
            item.state = 4
            // Extraction goes to a sibling folder named after the MD5. For example, zip …/e/a.zip
            // with md5 "m" unpacks into …/e/m.
            unzipPath = File(item.getZipPath()).parent + File.separator + item.info.md5
            val nZipFileCount = FileUtil3.unzip(item.getZipPath(), unzipPath)
            // A count of zero or less marks the item failed (6) and skips the file search and the
            // final state 5.
            if (nZipFileCount <= 0) {
                MLog.error("EffectBrushViewModel", "unzipEffect unZip zipPath=" + item.getZipPath() + "nZipFileCount=" + nZipFileCount)
                item.state = 6
                return
            }
        }
        var effectFile: File? = null
        var uiFile: File? = null
        // The walk is depth-first pre-order. It stops once both an .ofeffect file and uiinfo.conf
        // have been found; until then a later .ofeffect replaces an earlier one.
        for (file in Files.fileTraverser().depthFirstPreOrder(File(unzipPath))) {
            if (file.isFile) {
                if (file.name.endsWith(".ofeffect")) {
                    effectFile = file
                }
                if ("uiinfo.conf" == file.name) {
                    uiFile = file
                }
            }
            if (effectFile != null && uiFile != null) {
                break
            }
        }
        // A missing effect file leaves effectPath empty and unzipPath unset, yet the item still
        // ends in state 5 below.
        if (effectFile == null || !effectFile.exists()) {
            MLog.error("EffectBrushViewModel", "effect file not found [id:%d]", item.info.id)
            item.effectPath = ""
        } else {
            item.unzipPath = unzipPath
            item.effectPath = effectFile.absolutePath
            // Only operationType "6" or "7" marks the effect as having sound.
            item.hasSound = "6" == item.info.operationType || "7" == item.info.operationType
        }
        if (uiFile == null || !uiFile.exists()) {
            MLog.warn("EffectBrushViewModel", "uiconfig file not found")
        } else {
            item.uiConfigPath = uiFile.absolutePath
        }
        item.state = 5
        MLog.info("EffectBrushViewModel", "Prepared Effect ID: %s MD5: %s", item.info.id, item.info.md5)
    }

    //非主线程时切回主线程再更新
    private fun notifyEffectItemUpdated(item: LocalEffectItem) {
        // Off the main thread the method re-posts itself to the main thread, where this branch
        // then sets the LiveData.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            MLog.info("EffectBrushViewModel", "update Effect MD5:%s State:%s  ", item.info.md5, item.state)
            selectedItem.value = item
        } else {
            YYTaskExecutor.postToMainThread { notifyEffectItemUpdated(item) }
        }

    }

    //开关 false 或者没有该本地特效的 不添加
    private fun addDebugEffect(category: LocalEffectCategory) {
        // The debug item appears only when the "conf_key_switch" preference is true and the debug
        // folder exists with at least one entry.
        val switchManage = CommonPref.instance().getBoolean("conf_key_switch", false)
        val filePath = CacheDirUtil.getEffectCacheDir() + File.separator + "debug"
        val f = File(filePath)
        //开关true && 有特效 则显示
        if (switchManage && f.exists()) {
            val list = f.listFiles()
            if (list.size != 0) {
                val item = LocalEffectItem()
                item.isDebug = true
                val effectItem = EffectItem()
                effectItem.thumb = "file:///android_asset/of_debug_local_effect.png"
                effectItem.name = "调试特效"
                item.info = effectItem
                // Index 0 places the debug item first in the category.
                category.icons.add(0, item)
                return
            }
        }
        MLog.warn("EffectBrushViewModel", "no debug effect")
    }

    /**
     * Unsupported items are skipped, and a category left with no items is dropped. For example, a
     * category with 3 items, one unsupported, keeps 2; one with all 3 unsupported disappears.
     */
    private fun convertToLocalEffectList(categories: List<EffectCategory>): List<LocalEffectCategory> {
        val list = ArrayList<LocalEffectCategory>()
        for (category in categories) {
            val localCategory = LocalEffectCategory()
            localCategory.category = category
            for (item in category.icons) {
                val localItem = LocalEffectItem()
                localItem.setInfo(item)
                localItem.setCategoryId(category.id)
                val isSupport = isDeviceSupported(localItem.getEffectItemExtJson())
                if (!isSupport) {
                    MLog.debug("EffectBrushViewModel", "covertLocalEffectList is not DeviceSupport localEffectItem=%s", localItem)
                    continue
                }
                val zipFile = File(localItem.getZipPath())
                // A cached zip whose MD5 matches starts at state 3 with unzipPath set to
                // effectCacheDir/id/md5, so preparation skips the download.
                if (zipFile.exists() && localItem.info.md5 == MD5Utils.fileMd5(zipFile)) {
                    localItem.state = 3
                    localItem.zipPath = zipFile.path
                    localItem.unzipPath = CacheDirUtil.getEffectCacheDir() + File.separator + localItem.info.id + File.separator + localItem.info.md5
                }
                localCategory.icons.add(localItem)
            }
            if (localCategory.icons.isEmpty()) {
                continue
            }
            list.add(localCategory)
        }
        return list

    }

    /**
     * Types 1, 2 and 4 map to the effect, paster and tag category ids. Any other type requests 0.
     */
    private fun getRequestType(): Int {
        var type = 0
        when (effectType) {
            1 -> {
                type = DataSourceManager.getEffectCategoryId()
            }
            2 -> {
                type = DataSourceManager.getPasterCategoryId()
            }
            4 -> {
                type = DataSourceManager.getTagCategoryId()
            }
        }
        return type
    }

    fun setEffectSource(type: Int, effectUrl: String) {
        // Calling again with the same url and type does not reload.
        if (this.effectUrl == effectUrl && this.effectType == type) {
            MLog.info("EffectBrushViewModel", "Data No Changed")
            return
        }
        this.effectUrl = effectUrl
        this.effectType = type
        performLoadEffectData()
    }

    /**
     * Besides storing the tab state, this cancels every pending preparation and any running fetch,
     * then resets the downloading items of the tab being left.
     */
    fun saveTabState(index: Int, savedState: Parcelable) {
        savedStates[index] = savedState
        MLog.info("EffectBrushViewModel", "Leave Tab Category:")
        disposables.dispose()
        disposables = CompositeDisposable()
        if (loadDisposable != null && !loadDisposable!!.isDisposed) {
            loadDisposable!!.dispose()
            // Resetting to 0 after cancelling lets a later reloadEffectData fetch again instead of
            // seeing a stale 1.
            loadState.value = ActionResult(0L, 0)
        }
        refreshCategoryEffectDownloadState(index)
    }


    fun reloadEffectData() {
        val current = loadState.value
        // A fetch is skipped while loading (1) and also after success (4). Only null, 0 or 5 lead
        // to a new fetch.
        if (current != null
            && (current.state == 1L
                    || current.state == 4L)
        ) {
            MLog.info("EffectBrushViewModel", "is loading Effect Data! Skip")
            return
        }
        performLoadEffectData()
    }

    fun prepareLocalEffect(effectItem: LocalEffectItem) {
        val subscription = Observable.just(effectItem)
            .subscribeOn(Schedulers.io())
            .doOnNext { item ->
                if (item.isDebug) {
                    item.state = 3
                    item.downloadPercent = 100
                    item.zipPath = CacheDirUtil.getEffectCacheDir() + File.separator + "debug"
                }
            }
            .doOnNext { item ->
                if (item.state == 6) {
                    item.state = 0
                }
            }
            .doOnNext { item ->
                val localFile = File(item.getZipPath())
                // Before downloading, an existing zip is checked against the MD5. A match moves
                // the item straight to state 3.
                if (item.state < 3 && localFile.exists()) {
                    val localFileMd5 = MD5Utils.fileMd5(localFile)
                    if (localFileMd5 == item.info.md5) {
                        item.state = 3
                        item.downloadPercent = 100
                        item.zipPath = localFile.path
                        MLog.info("EffectBrushViewModel", "prepareLocalEffect , Local zip is valid! Skip download! MD5 %s", item.info.md5)
                        return@doOnNext Unit
                    }
                    MLog.info("EffectBrushViewModel", "zip file md5 not match %s FileLength: %s ", localFileMd5, localFile.length())
                    localFile.deleteOnExit()
                } else {
                    MLog.info("EffectBrushViewModel", "zip file %s Not exists ", localFile.name)
                }
            }
            .flatMap { effect ->
                val state = effect.state
                // Items at 3 or above pass through with no download.
                if (state >= 3) {
                    Observable.just(effectItem)
                } else {
                    // Only a fresh item (0) is marked started and notified. An item already at 1
                    // or 2 downloads again without that notice.
                    if (state == 0) {
                        effect.state = 1
                        notifyEffectItemUpdated(effect)
                    }
                    DownloadMgr.getIns().downloadWithProgress(effect.info.url, effect.getZipPath())
                        .subscribeOn(Schedulers.io())
                        .map { file ->
                            effect.downloadPercent = file.mProgress
                            // Every progress emission updates downloadPercent. Only the final one
                            // with a file is verified; an empty expected MD5 skips the check.
                            // Earlier emissions set state 2.
                            if (file.mIsDone && file.mFile != null) {
                                if (!ParseUtil.isEmpty(effect.info.md5) && effect.info.md5 != MD5Utils.fileMd5(file.mFile)) {
                                    MLog.error("EffectBrushViewModel", "verify MD5 failure")
                                    effectItem.state = 6
                                } else {
                                    effect.zipPath = file.mFile.path
                                    effect.state = 3
                                }
                            } else {
                                effect.state = 2
                            }
                            effect
                        }
                }
            }
            .map {
                // Only a verified zip (3) is unzipped. unzipEffect moves it to 4 while extracting
                // and to 5 when done. A failed extraction returns early and marks it failed (6).
                if (it.state == 3) {
                    unzipEffect(it)
                }
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ item ->
                notifyEffectItemUpdated(item)
            }, { t ->
                effectItem.state = 6
                notifyEffectItemUpdated(effectItem)
                MLog.error("EffectBrushViewModel", "Download Failed! %s ", t, effectItem.info.md5)
            })

        // Registering here lets saveTabState and onCleared cancel the preparation.
        disposables.add(subscription)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        loadDisposable?.dispose()
    }

    /**
     * Items without extension JSON count as supported. Otherwise the device list in dependOnDevice
     * decides.
     */
    private fun isDeviceSupported(
        effectItemExtJson: EffectItemExtJson?
    ): Boolean {
        return if (effectItemExtJson == null) {
            true
        } else DeviceUtil.isSupportDevice(effectItemExtJson.dependOnDevice)
    }


    fun getCategories(): ArrayList<LocalEffectCategory> {
        return categories
    }

    fun getEffectItems(categoryIndex: Int): List<LocalEffectItem> {
        // Unlike refreshCategoryEffectDownloadState, an invalid index is not checked here and
        // throws IndexOutOfBoundsException.
        return categories[categoryIndex].icons
    }

    fun getSavedState(categoryIndex: Int): Parcelable? {
        // Returns null for a tab whose state was never saved.
        return savedStates[categoryIndex]
    }


    fun getSelectedItemLiveData(): MutableLiveData<LocalEffectItem> {
        return selectedItem
    }

    fun getLoadStateLiveData(): MutableLiveData<ActionResult> {
        return loadState
    }

    companion object {
    }
}
