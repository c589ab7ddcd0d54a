/*
 * Downloads, unpacks and updates model resource packages by type and reports progress to
 * registered listeners. init stores the config, sets up the downloader, API and network
 * monitoring, and has to run before loading starts, because download and file paths use the
 * context it stores. startLoad picks the requested types that are absent or failed. start then
 * reconciles the Room records with the server list on an IO coroutine and sorts each model into
 * unzip, download or update queues. The FileCallback methods and the onCall helpers move each
 * model through its statuses and keep submittedVenusBeanMap, keyed by type, as the shared state.
 * Every notification goes only to listeners whose validModelTypeList contains the type, and the
 * getters read that map to return file paths.
 */
package com.midaza.venus.imp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build

import androidx.room.Room

import app.venus.VenusResult

import com.dralavo.kt.download.DownloaderHelper
import com.dralavo.kt.download.FileCallback
import com.dralavo.kt.download.RequestResult
import com.bralevex.vfly.VenusResourceListener
import com.bralevex.vfly.VenusResourceService
import com.bralevex.vfly.bean.VenusModelBean
import com.bralevex.vfly.bean.VenusModelStatus
import com.bralevex.vfly.config.IVenusConfig
import com.midaza.venus.api.VenusResourceInternalApi
import com.midaza.venus.db.VenusModelDao
import com.midaza.venus.db.VenusModelDatabase
import com.midaza.venus.handler.DbVenusModelHandler
import com.midaza.venus.handler.ServerVenusModelHandler
import com.midaza.venus.handler.VenusModelUpdater
import com.midaza.venus.listener.AndroidNNetCallback
import com.midaza.venus.listener.NetworkReceiver
import com.midaza.venus.util.VenusFileUtils
import com.midaza.venus.util.VenusResourceUtils

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import logging.Logger

import network2.NetworkMonitor

import tv.athena.annotation.ProguardKeepClass
import tv.athena.annotation.ServiceRegister
import tv.athena.util.NetworkUtils

import venus.config.VenusConfigHolder

/**
 * Venus立绘相关
 */
@ProguardKeepClass
@ServiceRegister(serviceInterface = VenusResourceService::class)
class VenusResourceServiceImp : AndroidNNetCallback,VenusResourceService, FileCallback<RequestResult>, BroadcastReceiver() {

    //首次使用的时候，需要初始化
    override fun init(config: IVenusConfig) {
        // The config is stored first because the holder is asked for the Retrofit instance two
        // lines later, and createDao reads the context from the holder; a null Retrofit leaves
        // venusResApi null.
        VenusConfigHolder.setConfig(config)
        // The downloader gets its context, debug flag and OkHttp client here, before startDownload
        // can queue anything through it.
        DownloaderHelper.init(config.context)
        DownloaderHelper.setDebug(config.logPrintEnable())
        DownloaderHelper.initRetrofit(config.okHttpClient)
        val retrofitEx = VenusConfigHolder.getPhpRetrofitEx()
        venusResApi = retrofitEx?.create(VenusResourceInternalApi::class.java)
        // context is assigned before the network checks read it; isWifi records whether
        // NetworkUtils.getNetworkType returns 1, and isMobile comes from the private extension
        // further down.
        this.context = config.context
        isWifi = NetworkUtils.getNetworkType(context) == 1
        isMobile = NetworkUtils.isMobile(context)
        // Monitoring starts only after isWifi and isMobile are set, because both values are handed
        // to NetworkMonitor or NetworkReceiver as their starting state.
        initNetWorkMonitor(context)
        VenusResourceUtils.registerConfigListeners()
    }

    //创建Dao
    private fun createDao(): VenusModelDao {
        // Each call builds a new Room database named venus_model; the lazy venusModelDao makes
        // this happen once, on first use inside groupVenusModelStatus, which runs on an IO
        // coroutine.
        return Room.databaseBuilder(
            VenusConfigHolder.getContext(),
            VenusModelDatabase::class.java, "venus_model"
        ).build().venusModelDao
    }

    /**
     * Set only by init; onDestroy checks isInitialized and returns early if init never ran.
     */
    private lateinit var context: Context

    private var isDestroy = false

    //网络状态监听
    private var isWifi: Boolean = false
    private var isMobile: Boolean = false
    /**
     * initNetWorkMonitor assigns at most one of networkCallback and mNetReceiver, depending on the
     * API level, and onDestroy clears whichever one is set.
     */
    private var networkCallback: NetworkMonitor? = null
    private var mNetReceiver: NetworkReceiver? = null

    /**
     * 立绘的接口
     */
    private var venusResApi: VenusResourceInternalApi? = null
    private val TAG = "VenusServiceResImp"

    /**
     * 本次提交需处理（下载，解压，更新）的venusBean map集合
     */
    private val submittedVenusBeanMap: HashMap<String, VenusModelBean> = HashMap()

    /**
     * dao对象，可以同内部方法创建更新数据库的对象
     */
    private val venusModelDao: VenusModelDao by lazy {
        createDao()
    }

    /** 拉取服务端的Model列表处理类 **/
    private val serVenusModelHandler: ServerVenusModelHandler by lazy {
        ServerVenusModelHandler()
    }

    /**
     * 注册的立绘监听
     */
    private var allVenusResourceListenerList: MutableList<VenusResourceListener> = CopyOnWriteArrayList()

    /**
     * Null is ignored and a listener already in the list is not added twice; because the list is a
     * CopyOnWriteArrayList, loops that notify listeners iterate a snapshot while register or
     * unRegister change it.
     */
    override fun register(listener: VenusResourceListener?) {
        listener?.run {
            synchronized(allVenusResourceListenerList) {
                if (!allVenusResourceListenerList.contains(listener)) {
                    allVenusResourceListenerList.add(listener)
                }
            }
        }
    }

    /**
     * Passing null, or a listener that was never registered, changes nothing.
     */
    override fun unRegister(listener: VenusResourceListener?) {
        listener?.run {
            synchronized(allVenusResourceListenerList) {
                if (allVenusResourceListenerList.contains(listener)) {
                    allVenusResourceListenerList.remove(listener)
                }
            }
        }
    }

    /**
     * True while a grouping pass is pending or running; startLoad sets it under this object's
     * lock, and start clears it after groupVenusModelStatus returns but before any unzip or
     * download begins.
     */
    private var groupDoing = false

    /**
     * A type is queued when it has no entry in submittedVenusBeanMap or its entry failed to
     * download or unzip; entries in STATUS_UPDATE, HAD_LOADED, DOWNLOAD_START or UNZIPING are left
     * alone. Example: with a loaded and b failed, startLoad("a", "b") calls start("b").
     */
    override fun startLoad(vararg venusTypeAry: String) {
        synchronized(this) {
            //venusType过滤未下载或下载失败的列表
            val allModelTypeUnloadList = ArrayList<String>()
            venusTypeAry?.run {
                for (venusType in venusTypeAry) {
                    val venusBean = submittedVenusBeanMap.get(venusType)
                    if (venusBean == null
                        || venusBean.status == VenusModelStatus.STATUS_DOWNLOAD_FAIL
                        || venusBean.status == VenusModelStatus.STATUS_DOWNLOAD_FAIL
                        || venusBean.status == VenusModelStatus.STATUS_UNZIP_FAIL
                    ) {
                        allModelTypeUnloadList.add(venusType)
                    }
                }
                // An empty map also passes this check, so while nothing has been recorded yet a
                // call reaches the grouping branch even when the filtered list is empty.
                if (allModelTypeUnloadList.isNotEmpty() || submittedVenusBeanMap.isEmpty()) {
                    // While a pass is running the requested types are not queued again; each
                    // listener that asked for one of the requested types, whether it was filtered
                    // or not, gets progress 0 instead.
                    if (groupDoing) {
                        //处理中,不用重复处理
                        for (modelType in venusTypeAry) {
                            allVenusResourceListenerList.forEach { listener ->
                                val validModelTypeList = listener.validModelTypeList()
                                if (validModelTypeList != null && validModelTypeList.contains(modelType)) {
                                    listener.onSingleVenusLoading(modelType, 0.0f)
                                }
                            }
                        }
                    } else {
                        // This is set under the lock so that a second startLoad arriving before
                        // start's coroutine runs already sees the pass as busy.
                        groupDoing = true
                        start(*allModelTypeUnloadList.toTypedArray())
                    }
                } else {
                    Logger.debug(TAG, "本次没有需要下载更新的模型～")
                }
            }
        }
    }

    /**
     * Runs on the IO coroutine from start and fills the three output lists by status. It reads the
     * database map, then the server map, and passes both to VenusModelUpdater, whose merged map
     * decides each requested type.
     */
    private suspend fun groupVenusModelStatus(
        venusTypeAry: Array<out String>,
        venusModelsNeedDown: ArrayList<VenusModelBean>,
        venusModelsNeedUnzip: ArrayList<VenusModelBean>,
        venusModelsNeedToUpdateList: ArrayList<VenusModelBean>
    ) {

        printThreadName("groupVenusModelStatus")
        venusTypeAry.let {
            //1.本地保存的model列表
            val curVenusModelMap = DbVenusModelHandler(venusModelDao).initAndSyncCurVenusModel()
            //2.获取后台model列表
            val venusModelMap = serVenusModelHandler.loadServerVenusModel()
            //3.更新Dao
            val venusModelUpdater = VenusModelUpdater(venusModelDao)
            // After updateVenusModelMap the updater exposes the merged map and pendingUpdateMap;
            // pendingUpdateMap is consulted only for HAD_LOADED models below.
            venusModelUpdater.apply {
                updateVenusModelMap(curVenusModelMap, venusModelMap)
            }
            //4.通过本地数据库信息和服务器信息校对后的model列表
            val curVenusModelMap2 = venusModelUpdater.getCurVenusModelMap()
            //需要更新的model列表
            val pendingUpdateMap = venusModelUpdater.pendingUpdateMap

            // A type missing from the reconciled map fails for the listeners that asked for it.
            for (venusType in it) {
                val curVenusModelBean = curVenusModelMap2?.get(venusType)
                if (curVenusModelBean == null) {
                    // The failure is posted to Dispatchers.Main instead of being called on this IO
                    // thread; a null merged map sends every requested type down this path.
                    GlobalScope.launch(Dispatchers.Main) {
                        allVenusResourceListenerList.filter { l -> l.validModelTypeList()?.contains(venusType) == true }
                            .forEach { l -> l.onSingleVenusFail(venusType, Exception("no $venusType model on the server")) }
                    }
                }
                curVenusModelBean?.run {
                    when (status) {
                        // Both states restart at progress 0 and go to the download queue; the bean
                        // is not recorded in submittedVenusBeanMap here, because startDownload
                        // records it when the download is queued.
                        VenusModelStatus.STATUS_UNKNOWN,
                        VenusModelStatus.STATUS_DOWNLOAD_FAIL
                        -> {
                            //下载 包括新下载和版本号升级下载
                            Logger.debug(TAG, "开始下载:" + curVenusModelBean)
                            //下载0.85
                            curVenusModelBean.progress = 0.0f
                            venusModelsNeedDown.add(curVenusModelBean)
                        }
                        /**
                         * 可解压 和 下载完成解压 中间无论如何都继续解压
                         */
                        VenusModelStatus.STATUS_DOWNLOAD_SUCCESS,
                        VenusModelStatus.STATUS_UNZIP_FAIL -> {
                            //下载0.85, 解压0.15
                            curVenusModelBean.progress = 0.85f
                            // An archive that finished downloading, or failed to unpack, resumes
                            // at 0.85 and is unpacked again without downloading; unzipVenusModel
                            // records it in the map.
                            Logger.debug(TAG, "已下载开始解压:" + curVenusModelBean)
                            venusModelsNeedUnzip?.add(curVenusModelBean)
                        }
                        VenusModelStatus.STATUS_HAD_LOADED -> {
                            //3.1已经解压完成, 判断是否有更新可用的
                            if (pendingUpdateMap?.containsKey(curVenusModelBean.type) == true) {
                                // A loaded model with a pending entry becomes STATUS_UPDATE and
                                // the current bean is queued for download; return@run skips
                                // recording it here, and startDownload later writes it to the map
                                // as DOWNLOAD_START.
                                val newVenusModel = pendingUpdateMap?.get(curVenusModelBean.type)
                                if (newVenusModel != null) {
                                    //有更新添加进待下载的队列
                                    curVenusModelBean.status = VenusModelStatus.STATUS_UPDATE
                                    venusModelsNeedToUpdateList.add(curVenusModelBean)
                                    return@run
                                }
                            }
                            //3.2无需更新,收集已经准备好的
                            updateSubmittedVenusMap(curVenusModelBean)
                        }
                        else -> {
                            // Any other status is logged and recorded unchanged, so the getters
                            // and startLoad see it.
                            Logger.debug(
                                TAG,
                                "groupVenusModelStatus, model status:" + curVenusModelBean.status
                            )
                            //不用处理的更新状态信息
                            updateSubmittedVenusMap(curVenusModelBean)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the status of the entry already in submittedVenusBeanMap for the bean's type changes; a
     * null object, or a type with no entry, does nothing.
     */
    override fun onStart(`object`: Any?) {
        printThreadName("download onStart")
        if (`object` == null) {
            return
        }
        val bean: VenusModelBean = `object` as VenusModelBean
        val venusBean = submittedVenusBeanMap.get(bean.type)
        venusBean?.run { venusBean.status = VenusModelStatus.STATUS_DOWNLOAD_START }
    }

    override fun onLoading(`object`: Any?, result: RequestResult) {
        printThreadName("download onLoading")
        Logger.debug(
            TAG,
            "downloading progress: " + result.progress + "/" + result.total
        )
        if (`object` == null) {
            return
        }
        val bean = `object` as VenusModelBean
        val filePath = result.filePath
        val unzipFileName = if (filePath != null) {
            VenusResourceUtils.getZipFileName(filePath)
        } else {
            null
        }
        val unzipUnzipVersionCode =
            VenusResourceUtils.getLastPathSegment(VenusResourceUtils.getVersionDirPath(context, bean))
        // Callbacks from an older submission are dropped. The URL must match, the archive file
        // name taken from the downloaded path must equal the bean's md5, and the last segment of
        // the bean's version directory must equal its version.
        if (bean.zipUrl == result.url && bean.md5 == unzipFileName && bean.version == unzipUnzipVersionCode) {
            bean.status = result.status
            //按已下载大小计算进度
            bean.progress = if (result.total > 0) {
                result.progress.toFloat() / result.total
            } else {
                0f
            }
            for (listener in allVenusResourceListenerList) {
                val validModelTypeList = listener.validModelTypeList()
                if (validModelTypeList != null && validModelTypeList.contains(bean.type)) {
                    listener.onSingleVenusLoading(bean.type, bean.progress)
                }
            }
        }
    }

    /**
     * Download completion drives unpacking. The map entry moves to DOWNLOAD_SUCCESS at 0.85, then
     * on an IO coroutine the unpack is announced, VenusFileUtils.startDownloadTask produces the
     * outcome, and that outcome is dispatched on the main dispatcher.
     */
    override fun onSuccess(`object`: Any?, result: RequestResult) {
        val bean: VenusModelBean = `object` as VenusModelBean

        //VenusResult附属信息
        val venusType = bean.type
        val zipUrl = bean.zipUrl
        val unzipVersionDirPath = VenusResourceUtils.getZipDirPath(context, bean)
        val unzipFilesDir = VenusResourceUtils.getVersionDirPath(context, bean)
        //已下载完成,准备开始解压
        Logger.debug(TAG, "venusFilesDir:" + unzipFilesDir)
        // The zip directory path and the version directory path are carried in each VenusResult,
        // and the onCall helpers recover md5 and version from them to match the right bean.
        val venusResult =
            VenusResult(unzipVersionDirPath, unzipFilesDir, venusType, zipUrl, VenusModelStatus.STATUS_DOWNLOAD_SUCCESS, 0.85f)

        //开始解压
        onCallDownloadSuccess(bean, venusResult)
        GlobalScope.launch(Dispatchers.IO) {
            onCallStartUnzip(
                bean,
                VenusResult(unzipVersionDirPath, unzipFilesDir, venusType, zipUrl, VenusModelStatus.STATUS_UNZIPING, 0.85f)
            )
            val result = VenusFileUtils.startDownloadTask(
                unzipVersionDirPath,
                unzipFilesDir,
                venusType,
                zipUrl,
                0.85f
            )
            // Only three outcome statuses are handled here; a null result or any other status is
            // ignored.
            launch(Dispatchers.Main) {
                result?.run {
                    when (status) {
                        VenusModelStatus.STATUS_DOWNLOAD_FAIL -> {
                            //下载失败
                            onCallDownloadFail(bean, this)

                        }
                        VenusModelStatus.STATUS_UNZIP_FAIL -> {
                            //解压失败
                            onCallUnzipFail(bean, this)
                        }
                        VenusModelStatus.STATUS_HAD_LOADED -> {
                            //解压成功
                            progress = 0.97f
                            onCallUnzipSuccess(bean, this)
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    }

    /**
     * There is no URL, md5 or version check here, so any failure marks the bean DOWNLOAD_FAIL and
     * makes it the map entry for its type; startLoad treats that status as retryable.
     */
    override fun onFailure(`object`: Any?, requestResult: RequestResult) {
        Logger.debug(TAG, requestResult.error.toString())
        if (`object` is VenusModelBean) {
            val bean = `object`
            bean.status = VenusModelStatus.STATUS_DOWNLOAD_FAIL
            updateSubmittedVenusMap(bean)
            for (listener in allVenusResourceListenerList) {
                val validModelTypeList = listener.validModelTypeList()
                if (validModelTypeList != null && validModelTypeList.contains(bean.type)) {
                    listener.onSingleVenusFail(bean.type, Exception(requestResult.error.toString()))
                }
            }
        }
    }

    /**
     * Every write to submittedVenusBeanMap except the one in onCallDownloadSuccess goes through
     * here under this object's lock; a null bean is ignored, and a later bean for the same type
     * replaces the earlier one.
     */
    private fun updateSubmittedVenusMap(curVenusModelBean: VenusModelBean?) {
        synchronized(this) {
            if (curVenusModelBean != null) {
                submittedVenusBeanMap[curVenusModelBean.type] = curVenusModelBean
            }
        }
    }

    /**
     * Called on the main dispatcher when the unpack step reports a download failure. md5 and
     * version come from the result's zip path and version directory and are compared with the
     * passed bean, so stale results are skipped; a match makes the type retryable by startLoad.
     */
    private fun onCallDownloadFail(bean: VenusModelBean, result: VenusResult) {
        printThreadName("onCallDownloadFail")
        //异步，可能存在之前的提交引起的回调
        val startUnzipVersionCode = VenusResourceUtils.getZipFileName(result.zipFilePath)
        val startUnzipVersionFolder =
            VenusResourceUtils.getLastPathSegment(result.venusFileDir)

        if (bean.zipUrl == result.url && bean.md5 == startUnzipVersionCode && bean.version == startUnzipVersionFolder) {
            bean.status = result.status
            Logger.log(TAG, result.error.toString() + ":curVenusModelMap.onCallDownloadFail :" + bean)
            updateSubmittedVenusMap(bean)
            //通知业务层回调
            for (listener in allVenusResourceListenerList) {
                val validModelTypeList = listener.validModelTypeList()
                if (validModelTypeList != null && validModelTypeList.contains(bean.type)) {
                    listener.onSingleVenusFail(bean.type, result.error)
                }
            }
        }
    }

    private fun onCallDownloadSuccess(bean: VenusModelBean, result: VenusResult) {
        //异步，可能存在之前的提交引起的回调
        val startUnzipVersionCode = VenusResourceUtils.getZipFileName(result.zipFilePath)
        val startUnzipVersionFolder =
            VenusResourceUtils.getLastPathSegment(result.venusFileDir)
        //下载完立即根据tag刷新之前状态的数据
        val curModelBean = submittedVenusBeanMap[result.venusType]
        // Matching is done against the map entry, not the passed bean; on a match the entry takes
        // DOWNLOAD_SUCCESS and 0.85 from the result. The entry is then written back under its own
        // monitor whether or not it matched, which keeps the same object in the map.
        if (curModelBean != null) {
            if (curModelBean.zipUrl == result.url && curModelBean.md5 == startUnzipVersionCode && curModelBean.version == startUnzipVersionFolder) {
                curModelBean.status = result.status
                curModelBean.progress = result.progress
                Logger.debug(TAG, "submittedVenusBeanMap.onCallDownloadSuccess : $curModelBean")
            }
            synchronized(curModelBean) {
                submittedVenusBeanMap[result.venusType] = curModelBean
            }
        }
    }

    private fun onCallStartUnzip(bean: VenusModelBean, result: VenusResult) {
        printThreadName("onCallStartUnzip")
        // The passed result is set to UNZIPING at 0.88 before matching, so listeners see 0.88 even
        // though onSuccess built the result with 0.85.
        result.status = VenusModelStatus.STATUS_UNZIPING
        result.progress = 0.88f
        //异步，可能存在之前的提交引起的回调
        val startUnzipVersionCode = VenusResourceUtils.getZipFileName(result.zipFilePath)
        val startUnzipVersionFolder =
            VenusResourceUtils.getLastPathSegment(result.venusFileDir)

        val curModelBean = submittedVenusBeanMap[result.venusType]
        if (curModelBean != null
            && curModelBean.zipUrl == result.url && curModelBean.md5 == startUnzipVersionCode && curModelBean.version == startUnzipVersionFolder
        ) {
            curModelBean.status = result.status
            curModelBean.progress = result.progress
            // Listeners are called on the main dispatcher because this method runs on the IO
            // coroutine started by onSuccess.
            GlobalScope.launch(Dispatchers.Main) {
                for (listener in allVenusResourceListenerList) {
                    val validModelTypeList = listener.validModelTypeList()
                    if (validModelTypeList != null && validModelTypeList.contains(curModelBean.type)) {
                        listener.onSingleVenusLoading(curModelBean.type, curModelBean.progress)
                    }
                }
            }
        }
    }

    /**
     * Matches the passed bean, then VenusResourceUtils.isResourceValid chooses success or failure.
     * On success the bean reaches 1.0 and listeners get paths from
     * getVenusModelHadLoadListInternal with isCompatibleOld false; they get an empty array if the
     * map entry for the type is not HAD_LOADED.
     */
    private fun onCallUnzipSuccess(bean: VenusModelBean, result: VenusResult) {
        printThreadName("onCallUnzipSuccess")
        //异步，可能存在之前的提交引起的回调
        val curUnzipVersionFile = VenusResourceUtils.getZipFileName(result.zipFilePath)
        val curUnzipVersionCode =
            VenusResourceUtils.getLastPathSegment(result.venusFileDir)
        if (bean.zipUrl == result.url && bean.md5 == curUnzipVersionFile && bean.version == curUnzipVersionCode) {
            //判断curModel提交解压的文件列表和实际解压的文件列表是否一致,一致回调success,不一致回调fail
            if (VenusResourceUtils.isResourceValid(context, bean)) {
                bean.status = result.status
                bean.progress = 1.0f
                Logger.debug(TAG, "curVenusModelMap.onCallUnzipSuccess : $bean")
                for (listener in allVenusResourceListenerList) {
                    val validModelTypeList = listener.validModelTypeList()
                    if (validModelTypeList != null && validModelTypeList.contains(bean.type)) {
                        listener.onSingleVenusSuccess(
                            bean.type,
                            getVenusModelHadLoadListInternal(false, bean.type)[bean.type] ?: arrayOf()
                        )
                    }
                }
            } else {
                // An invalid unpack sets the bean to UNKNOWN, the status that
                // groupVenusModelStatus sends to download, and its progress is left at the
                // result's value.
                bean.status = VenusModelStatus.STATUS_UNKNOWN
                bean.progress = result.progress
                Logger.log(
                    TAG,
                    "下载解压后下发的文件名列表和解压后的文件名不一致 curVenusModelMap.onCallUnzipFail :$bean"
                )
                //通知业务层回调
                for (listener in allVenusResourceListenerList) {
                    val validModelTypeList = listener.validModelTypeList()
                    if (validModelTypeList != null && validModelTypeList.contains(bean.type)) {
                        listener.onSingleVenusFail(
                            bean.type,
                            Exception("下载解压后下发的文件名列表和解压后的文件名不一致")
                        )
                    }
                }
            }
        }
    }

    private fun onCallUnzipFail(bean: VenusModelBean, result: VenusResult) {
        printThreadName("onCallUnzipFail")
        //异步，可能存在之前的提交引起的回调
        val curUnzipVersionCode = VenusResourceUtils.getZipFileName(result.zipFilePath)
        val curUnzipVersionFile =
            VenusResourceUtils.getLastPathSegment(result.venusFileDir)
        val curModelBean = submittedVenusBeanMap[result.venusType]
        // Like onCallDownloadSuccess, this matches against the map entry; a match sets UNZIP_FAIL,
        // which startLoad treats as retryable, and passes the result's error to listeners.
        if (curModelBean != null && curModelBean.zipUrl == result.url && curModelBean.md5 == curUnzipVersionCode && curModelBean.version == curUnzipVersionFile) {
            curModelBean.status = result.status
            curModelBean.progress = result.progress
            Logger.log(
                TAG,
                result.error.toString() + ", curVenusModelMap.onCallUnzipFail :" + curModelBean
            )
            //通知业务层回调
            for (listener in allVenusResourceListenerList) {
                val validModelTypeList = listener.validModelTypeList()
                if (validModelTypeList != null && validModelTypeList.contains(curModelBean.type)) {
                    listener.onSingleVenusFail(curModelBean.type, result.error)
                }
            }
        }
    }

    /**
     * 触发开始下载/解压/更新队列的逻辑，异步新线程执行
     */
    private fun start(vararg modelTypeList: String) {
        // The whole pass runs on an IO coroutine, so database and server calls stay off the
        // caller's thread; the three lists belong to this pass only.
        GlobalScope.launch(Dispatchers.IO) {
            //收集需要下载，解压，更新的model对象列表
            val venusModelsNeedDown = ArrayList<VenusModelBean>()
            val venusModelsNeedUnzip = ArrayList<VenusModelBean>()
            val venusModelsNeedToUpdateList = ArrayList<VenusModelBean>()
            //收集状态需要调整的model对象列表,做到状态分类
            synchronized(this@VenusResourceServiceImp) {
                groupDoing = true
            }
            groupVenusModelStatus(
                modelTypeList,
                venusModelsNeedDown,
                venusModelsNeedUnzip,
                venusModelsNeedToUpdateList
            )
            //处理完成会通知或者入库保存修改的状态
            synchronized(this@VenusResourceServiceImp) {
                // This is cleared before any file work, so a startLoad arriving during unpacking
                // or downloading can begin a new pass. Work then runs in order: unpacking, new
                // downloads, then updates. Downloads are only queued here, and their results
                // arrive through the FileCallback methods.
                groupDoing = false
            }

            //1.解压
            unzipVenusModel(venusModelsNeedUnzip)
            //2.下载新增
            startDownload(venusModelsNeedDown, this@VenusResourceServiceImp)
            //3.下载更新
            startDownload(venusModelsNeedToUpdateList, this@VenusResourceServiceImp)
        }
    }

    /**
     * Unpacks one model at a time on the calling IO coroutine through
     * VenusFileUtils.downloadVenusModel; each model is first recorded as UNZIPING, which startLoad
     * does not requeue.
     */
    private suspend fun unzipVenusModel(venusModelsNeedUnzip: List<VenusModelBean>) {
        for (venusModel in venusModelsNeedUnzip) {
            //更新状态
            venusModel.status = VenusModelStatus.STATUS_UNZIPING
            updateSubmittedVenusMap(venusModel)
            val startDownloadTask = VenusFileUtils.downloadVenusModel(context, venusModel)

            startDownloadTask?.run {
                venusModel.progress=startDownloadTask.progress
                venusModel.status = startDownloadTask.status
                // Any outcome other than HAD_LOADED is recorded with the result's status and
                // progress and reported as a failure on the main dispatcher; return@run skips the
                // HAD_LOADED recording below.
                if (venusModel.status != VenusModelStatus.STATUS_HAD_LOADED) {
                    updateSubmittedVenusMap(venusModel)
                    GlobalScope.launch(Dispatchers.Main) {
                        allVenusResourceListenerList.filter { l -> l.validModelTypeList()?.contains(venusModel.type) == true }
                            .forEach { l -> l.onSingleVenusFail(venusModel.type, Exception("unzip failed, status " + venusModel.status)) }
                    }
                    return@run
                }

                //更新状态
                venusModel.status = VenusModelStatus.STATUS_HAD_LOADED
                // A result is recorded as 15 only when it carried 15. A null result
                // leaves the model at 11.
                updateSubmittedVenusMap(venusModel)
            }
        }
    }
    /**
     * Queues the models in list order, and every result goes to the same callback object.
     */
    private fun startDownload(
        venusModelsNeedDown: List<VenusModelBean>,
        callback: FileCallback<RequestResult>
    ) {
        venusModelsNeedDown?.run {
            for (venusModelNeedDown in venusModelsNeedDown) {
                Logger.debug(TAG, "startLoad加载:" + venusModelNeedDown)
                startDownload(venusModelNeedDown, callback)
            }
        }
    }

    private fun startDownload(
        venusBean: VenusModelBean,
        callback: FileCallback<RequestResult>
    ) {
        //在此加载
        val downUrl = venusBean.zipUrl
        val zipDirPath = VenusResourceUtils.getZipDirPath(context, venusBean)
        // The bean is recorded as DOWNLOAD_START before it is queued, so startLoad does not queue
        // it again. The bean is also passed to DownloaderHelper, and the FileCallback methods
        // above cast their object argument back to VenusModelBean.
        venusBean.status = VenusModelStatus.STATUS_DOWNLOAD_START
        updateSubmittedVenusMap(venusBean)
        DownloaderHelper.download(
            venusBean,
            downUrl,
            zipDirPath,
            callback
        )
    }

    /**
     * A connection counts as mobile when a network is available and getNetworkType does not return
     * 1; with no network, this and the isWifi check are both false.
     */
    private fun NetworkUtils.isMobile(context: Context): Boolean {
        val isWifiType = NetworkUtils.getNetworkType(context) == 1
        return NetworkUtils.isNetworkAvailable(context) && !isWifiType
    }

    /**
     * Only a HAD_LOADED entry is returned; an entry in STATUS_UPDATE returns null here, although
     * getVenusModelHadLoad still gives its paths.
     */
    override fun getVenusModelBean(venusType: String): VenusModelBean? {
        val venusBean = submittedVenusBeanMap[venusType]
        if (venusBean != null && venusBean.status == VenusModelStatus.STATUS_HAD_LOADED) {
            return venusBean
        }
        return null
    }

    /**
     * The public getters pass isCompatibleOld true, so a model waiting for an update still returns
     * the paths of its current version.
     */
    override fun getVenusModelHadLoad(venusType: String): Array<String>? {
        return getVenusModelHadLoadListInternal(true, venusType)[venusType]
    }

    override fun getVenusModelHadLoadList(vararg venusTypeAry: String): HashMap<String, Array<String>?> {
        return getVenusModelHadLoadListInternal(true, *venusTypeAry)
    }

    /**
     * Success means every requested type produced an entry. Example: for ("a", "b") with only a
     * loaded, the map size is 1 and the result is false. A repeated type counts twice in the array
     * but once in the map, and an empty call returns true.
     */
    override fun isHadLoadListSuccess(vararg venusTypeAry: String): Boolean {
        val tempVenusHadLoadList = getVenusModelHadLoadList(*venusTypeAry)
        return venusTypeAry.size == tempVenusHadLoadList.size
    }

    /**
     * Builds full paths from the version directory and each fileList name. Example: directory
     * /data/v2 with fileList [a.png, b.json] gives /data/v2/a.png and /data/v2/b.json. Types that
     * are absent, or in any other status, are left out of the map instead of being mapped to null.
     */
    private fun getVenusModelHadLoadListInternal(
        isCompatibleOld: Boolean,
        vararg venusTypeAry: String
    ): HashMap<String, Array<String>?> {
        val venusModelsHadLoadList = HashMap<String, Array<String>?>()
        for (venusType in venusTypeAry) {
            val curVenusModel = submittedVenusBeanMap.get(venusType) ?: continue
            if (curVenusModel.status == VenusModelStatus.STATUS_HAD_LOADED || (curVenusModel.status == VenusModelStatus.STATUS_UPDATE && isCompatibleOld)) {
                val relativeSrcList = ArrayList<String>()
                val parentDir = VenusResourceUtils.getVersionDirPath(context, curVenusModel)
                curVenusModel.fileList.forEach {
                    val filePath = parentDir + File.separator + it
                    relativeSrcList.add(filePath)
                }
                venusModelsHadLoadList[venusType] = relativeSrcList.toTypedArray()
            }
        }
        return venusModelsHadLoadList
    }

    /**
     * Returns early if init never set the context. Otherwise the network callback is unregistered
     * with any exception logged, and the receiver branch unregisters this object, which is what
     * initNetWorkMonitor registered.
     */
    override fun onDestroy() {
        if (!::context.isInitialized) {
            return
        }
        networkCallback?.let {
            try {
                (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                    ?.unregisterNetworkCallback(it)
            } catch (e: Exception) {
                Logger.log("onDestroy", e.toString())
            }
            networkCallback = null
        }
        if (mNetReceiver != null) {
            context.unregisterReceiver(this)
            mNetReceiver = null
        }
    }

    private fun initNetWorkMonitor(context: Context) {
        // From Android N on, a callback is requested with a default NetworkRequest; older versions
        // register this object for the connectivity-change broadcast, and onReceive forwards those
        // broadcasts to NetworkReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as? ConnectivityManager
            connManager?.run {
                val builder = NetworkRequest.Builder()
                // 创建网络状态变化回调监听网络相关变化
                try {
                    // If requestNetwork throws, networkCallback is already assigned; the error is
                    // only logged, and onDestroy's own try catches a failed unregister.
                    networkCallback = NetworkMonitor(context, this@VenusResourceServiceImp, isWifi, isMobile)
                    connManager.requestNetwork(builder.build(), networkCallback as NetworkMonitor)
                } catch (e: Exception) {
                    Logger.log("initNetWorkMonitor",e.toString())
                }
            }
        } else {
            mNetReceiver = NetworkReceiver(isWifi, isMobile)
            val filter = IntentFilter()
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            context.registerReceiver(this, filter)
        }
    }

    /**
     * Broadcasts are forwarded only when mNetReceiver exists, which happens in the pre-N branch.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        mNetReceiver?.onReceive(context, intent)
    }

    /**
     * Logs, at debug level, which thread each download and unpack step runs on.
     */
    private fun printThreadName(methodName: String) {
        Logger.debug(
            TAG,
            "method:" + methodName + ", threadName: " + Thread.currentThread().name
        )
    }

    /**
     * 网络恢复回调接口
     */
    override fun onAvailable(network: Network?) {
    }

    /**
     * 网络断开监听接口
     */
    override fun onLost(network: Network?) {
    }

    override fun onLosing(network: Network?, maxMsToLive: Int) {
    }
}
