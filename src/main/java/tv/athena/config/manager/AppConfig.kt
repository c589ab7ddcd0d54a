package tv.athena.config.manager

import java.util.concurrent.ConcurrentHashMap

import logging.Logger

import app.axis.AxisService
import app.sly2.BssKeyMessage

import tv.athena.annotation.MessageBinding
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.core.sly.Sly
import tv.athena.http.api.IHttpService
import tv.athena.util.JsonParser

/**
 * 应用配置下发的入口
 */
object AppConfig {
    @JvmField
    val instance = this

    /**
     * Throws if read before init has run.
     */
    private lateinit var mConfigMgr: ConfigMgr
    private var bssCode = ""
    private var callbacks: MutableMap<String, MutableList<ConfigKeyChangedCallBack>> = ConcurrentHashMap()

    fun getBissCode(): String = bssCode

    /**
     * 获取服务器下发的配置值
     *
     * @param key String
     * @param defVal Int
     * @return Int
     */
    fun getInt(key: String, defVal: Int): Int {
        // A missing key reads as "", which fails toInt() and so yields defVal, as does any
        // non-numeric value or a call before init.
        return try {
            getString(key, "").toInt()
        } catch (e: Throwable) {
            defVal
        }
    }

    /**
     * 获取服务器下发的配置值
     *
     * @param key String
     * @param defVal Boolean
     * @return Boolean
     */
    fun getBoolean(key: String, defVal: Boolean): Boolean {
        return try {
            // Only a positive integer reads as true: "0" or "-1" gives false, while "true" is not
            // a number and yields defVal.
            getString(key, "").toInt() > 0
        } catch (e: Throwable) {
            defVal
        }
    }

    /**
     * 获取服务器下发的配置值
     *
     * @param key String
     * @param defVal Long
     * @return Long
     */
    fun getLong(key: String, defVal: Long): Long {
        return try {
            getString(key, "").toLong()
        } catch (e: Throwable) {
            defVal
        }
    }

    /**
     * 获取服务器下发的配置值
     *
     * @param key String
     * @param defVal String
     * @return String
     */
    fun getString(key: String, defVal: String): String {
        // Throws if init has not run yet. The numeric getters catch this and return their
        // defaults, but this one does not.
        return mConfigMgr.getConfigMap()[key] ?: defVal
    }

    /**
     * 获取服务器下发的JSON转换成的指定类
     *
     * @param key String key
     * @param clazz Class<T>
     * @return [clazz]类的值
     */
    fun <T> getConfig(key: String, clazz: Class<T>): T? {
        return getParsedConfig(key, clazz, null)
    }

    /**
     * 获取服务器下发的JSON转换成的指定类
     *
     * @param key String key
     * @param defVal T 解析失败或无值时返回
     * @return [clazz]类的值
     */
    fun <T> getParsedConfig(key: String, clazz: Class<T>, defVal: T?): T? {
        var result: T? = defVal
        val config = mConfigMgr.getConfigMap()[key]
        if (config != null) {
            try {
                result = JsonParser.parseJson(config, clazz)
            } catch (e: Exception) {
                // A parse failure is logged and leaves defVal as the result.
                Logger.errorWithThrowable("AppConfig", "Json Syntax Eception: $key", e)
            }
        }
        return result
    }

    /**
     * 初始化
     * @param bssCode String bssCode
     * @param baseUrl String 对应配置的 host
     */
    fun init(bssCode: String, baseUrl: String) {
        this.bssCode = bssCode
        // Throws if no IHttpService is registered.
        AxisService.getService(IHttpService::class.java)!!.config()
            .putBaseUrlMapping("AppConfig_EnvHost_Key", baseUrl)
        mConfigMgr = ConfigMgr(bssCode)
        // Registered last, so refresh messages arrive only after mConfigMgr is assigned.
        Sly.register(this)
    }

    /**
     * 更新配置JSON数据到内存中
     * @param json json string
     */
    fun updateConfigJson(json: String) {
        mConfigMgr.loadConfigJson(json)
    }

    /**
     * 添加某个key的配置变更CallBack，在同步到key的值变更时反馈给业务
     * @param key
     * @param callBack 回调
     */
    fun addKeyChangedCallBack(key: String, callBack: ConfigKeyChangedCallBack) {
        // Uses the same lock as onRefreshConfigEvent, so the plain ArrayList is never changed
        // while that method iterates it. Adding the same callback twice makes it fire twice.
        synchronized(AppConfig::class.java) {
            if (this.callbacks[key] == null) {
                val list: MutableList<ConfigKeyChangedCallBack> = ArrayList()
                list.add(callBack)
                this.callbacks[key] = list
            } else {
                this.callbacks[key]?.add(callBack)
            }
        }
    }

    /**
     * 配置刷新通知
     *
     * @param changedEvent 配置变更事件
     */
    @MessageBinding(scheduler = 1)
    fun onRefreshConfigEvent(changedEvent: BssKeyMessage) {
        Logger.debug("AppConfig", "onRefreshConfigEvent")

        synchronized(AppConfig::class.java) {
            for (key in this.callbacks.keys) {
                if (changedEvent.matches(bssCode, key)) {
                    this.callbacks[key]?.forEach {
                        // Each callback gets the current value, or "" if the key is absent.
                        it.keyChanged(getString(key, ""))
                    }
                }
            }
        }
    }
}
