/*
 * Keeps the live configuration for one bssCode, loading it first from the cache source and then
 * from the cloud source, and announcing keys that change. Construction calls refresh and
 * subscribes to Sly, and refresh picks by state whether to read the cache or go straight to the
 * cloud. Each successful load passes through applyResponse, which snapshots the old response,
 * copies the new fields into the shared response and posts a BssKeyMessage of changed keys. A
 * successful cloud load is also written back to the cache, and setState reports progress to the
 * optional listener.
 */
package tv.athena.config.manager.data

import android.os.SystemClock
import app.sly2.BssKeyMessage
import app.sly2.DefaultSlyMessage
import java.util.Arrays
import java.util.LinkedList
import logging.Logger
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.util.TimeUtils

class ConfigDataProvider constructor(bssCode: String, statusListener: PullConfigStatusListener?) {
    companion object {
        const val TAG = "AppConfig"

        const val CONFIG_STATE_INIT = 0
        const val CONFIG_STATE_REQUEST_LOCAL_CONFIG = 1
        const val CONFIG_STATE_LOCAL_CONFIG_COMPLETE = 2
        const val CONFIG_STATE_NEED_REQUEST_CLOUD_CONFIG = 3
        const val CONFIG_STATE_REQUEST_CLOUD_CONFIG_DOING = 4
        const val CONFIG_STATE_CLOUD_CONFIG_REQUEST_COMPLETE = 5
        const val CONFIG_STATE_CLOUD_CONFIG_REQUEST_FAILED = 6
    }

    private val cacheSource: IDataSource = ConfigCacheSource()
    private val cloudSource: IDataSource = ConfigDataSource()

    private var statusListener: PullConfigStatusListener? = null

    /**
     * This single response object is shared by configs, outgoing requests and the cache write. It
     * is updated in place and never replaced.
     */
    private val response = ConfigResponse()
    var bssCode: String = bssCode
        private set

    private var extraParams: MutableMap<String, String?>? = null  // 预留的可拓展参数，以键值对的方式传递

    /**
     * 额外信息，json字符串传递
     */
    private var extraJson: String = ""

    /** 与服务器最近一次联系的时刻  */
    private var lastRefreshTime: Long = 0

    /**
     * Reads through to the shared response, so it shows whichever load was applied last.
     */
    val configs: Map<String, String>
        get() = response.configs

    /**
     * Pull config status
     *
     */
    interface PullConfigStatusListener {
        /**
         * on config update
         *
         * @param state config state 1 本地配置请求中，2 本地配置请求完毕，3 需要拉取云端配置，4 云端配置拉取中，5 云端配置拉取完毕，6 云端配置拉取失败
         */
        fun onConfigUpdate(state: Int)
    }

    /**
     * pull config state
     */
    private var state = 0

    init {
        this.statusListener = statusListener
        response.bssCode = bssCode
        refresh()
        //register
        Sly.subscribe(this)
    }

    /**
     * The copy must be taken before any field is overwritten. Otherwise the diff would compare the
     * response with itself and find nothing.
     */
    @Synchronized
    private fun applyResponse(rsp: ConfigResponse) {
        // 保存更新前的配置，用于计算变化的key
        val oldResponse = ConfigResponse(response)
        // Apply Latest Response
        response.result = rsp.result
        response.configs = rsp.configs
        response.deletes = rsp.deletes
        response.extendInfo = rsp.extendInfo
        response.bssCode = rsp.bssCode
        response.bssMode = rsp.bssMode
        response.bssVersion = rsp.bssVersion

        diffAndNotify(oldResponse, response)
    }

    /**
     * Example: old {a=1, b=2} and new {a=1, b=3, c=4} give changed keys b and c. Old {a, b} and
     * new {a} give removed key b. A BssKeyMessage is posted only when the list is non-empty.
     */
    @Synchronized
    private fun diffAndNotify(oldResponse: ConfigResponse, newConfigResponse: ConfigResponse) {
        val newConfig = newConfigResponse.configs
        val oldConfig = oldResponse.configs

        val changedOrNewKeys = LinkedList<String>()

        // 处理新增和修改的key
        for ((key, value) in newConfig) {
            if (value != oldConfig[key]) {
                changedOrNewKeys.add(key)
            }
        }

        // 处理删除的key
        val deleteKeys = oldConfig.keys
        // Removing the new keys from the old key set leaves only keys absent from the new configs.
        deleteKeys.removeAll(newConfig.keys)
        for (deleteKey in deleteKeys) {
            Logger.infoFormat(ConfigDataProvider.TAG, " Config Removed! Key %s ", deleteKey)
        }
        changedOrNewKeys.addAll(deleteKeys)

        //post update
        if (changedOrNewKeys.isEmpty()) {
            Logger.info(ConfigDataProvider.TAG, " Config update! But no configs changed!")
        } else {
            Logger.info(ConfigDataProvider.TAG, "Config update! changedKeys  " + Arrays.toString(changedOrNewKeys.toTypedArray()))
            Sly.post(BssKeyMessage(bssCode, changedOrNewKeys))
        }
    }

    private fun requestCacheConfig() {
        Logger.info(ConfigDataProvider.TAG, "request Cache config Start: $bssCode")
        // This is assigned directly, so the listener is not told of this state, unlike the steps
        // that go through setState.
        state = CONFIG_STATE_REQUEST_LOCAL_CONFIG
        val cacheRequest = ConfigRequest()
        cacheRequest.bssCode = bssCode
        cacheRequest.bssVersion = 0
        cacheRequest.extendInfo = extraJson
        cacheRequest.params = extraParams

        cacheSource.getConfigs(cacheRequest, {
            applyResponse(it)
            setState(CONFIG_STATE_LOCAL_CONFIG_COMPLETE)
            Logger.debug(ConfigDataProvider.TAG, "request cache config Success: $bssCode ")
            // The cloud request then carries the bssVersion just loaded from the cache.
            requestCloudConfig("all")
        }, {
            Logger.debug(ConfigDataProvider.TAG, "request cache config Failed: $bssCode  " + (it
                    ?: ""))
            fallbackToCloud()
        })
    }

    private fun fallbackToCloud() {
        setState(CONFIG_STATE_NEED_REQUEST_CLOUD_CONFIG)
        requestCloudConfig("all")
    }

    private fun requestCloudConfig(mode: String) {
        Logger.info(ConfigDataProvider.TAG, "request cloud config Start: $bssCode Mode: $mode")
        // Sends whichever version the last applied response carried.
        val curVersion = response.bssVersion
        val cloudRequest: ConfigRequest
        cloudRequest = ConfigRequest()
        cloudRequest.extendInfo = extraJson
        cloudRequest.params = extraParams
        cloudRequest.bssCode = bssCode
        cloudRequest.bssVersion = curVersion
        cloudRequest.bssMode = mode

        state = CONFIG_STATE_REQUEST_CLOUD_CONFIG_DOING
        cloudSource.getConfigs(cloudRequest, {
            applyResponse(it)
            // Writes the merged shared response rather than the raw reply, so the cache matches
            // what configs returns.
            cacheSource.updateConfigs(response)
            setState(CONFIG_STATE_CLOUD_CONFIG_REQUEST_COMPLETE)
            Logger.debug(ConfigDataProvider.TAG, "request cloud config Success: $bssCode ")
        }, {
            Logger.debug(ConfigDataProvider.TAG, "request cloud config Failed: " + (it ?: ""))
            resetAndFail()
        })
    }

    private fun resetAndFail() {
        // Clearing the timestamp lets the next refresh run at once instead of being throttled
        // after a failure.
        lastRefreshTime = 0
        setState(CONFIG_STATE_CLOUD_CONFIG_REQUEST_FAILED)
    }

    private fun setState(aState: Int) {
        state = aState
        statusListener?.onConfigUpdate(aState)
    }

    /**
     * 检查当前状态和上次刷新的时间，若满足特定条件则可以刷新
     * 调用流程：
     * 1.初始状态下先请求本地缓存配置
     * 2.本地配置请求完就标记为本地配置请求完成，然后请求云端
     * 3.若本地配置没能成功请求就标记为需要请求云端配置，然后请求云端
     * 4.云端配置请求完毕或失败后，再次刷新会重新请求云端配置
     * 5.对上述各个步骤标记不同状态
     */
    fun refresh() {
        // A call within one TimeUtils.IntervalUnit of the last accepted refresh is dropped.
        // lastRefreshTime starts at 0, so the first call normally passes.
        if (SystemClock.elapsedRealtime() - lastRefreshTime < TimeUtils.IntervalUnit.toMillis(1L)) {
            Logger.info(ConfigDataProvider.TAG, "refresh too frequently! ")
            return
        }
        this.lastRefreshTime = SystemClock.elapsedRealtime()

        // 有初始状态时的各个不同配置状态下（除正在请求以外）的强制重设
        if (state == CONFIG_STATE_INIT) {
            // State 0 reads the cache first, and states 5 and 6 go straight to the cloud. States 1
            // to 4 mean a load is under way, so the call only logs, though lastRefreshTime was
            // already updated.
            requestCacheConfig()
        } else if (state > CONFIG_STATE_REQUEST_CLOUD_CONFIG_DOING) {
            requestCloudConfig("all")
        } else {
            Logger.info(ConfigDataProvider.TAG, "state invalid! is requesting, Status: $state")
        }
    }

    @MessageBinding
    fun onRefreshConfigEvent(refreshConfigEvent: DefaultSlyMessage) {
        Logger.info(ConfigDataProvider.TAG, "receive RefreshConfigEvent! ")
        // Each delivered DefaultSlyMessage goes through the same throttle and state checks as a
        // direct refresh.
        refresh()
    }

    fun updateExtraJson(json: String) {
        extraJson = json
    }

    /**
     * Pull config state.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Status


}
