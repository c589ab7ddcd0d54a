/*
 * Owns a ConfigDataProvider for the given bssCode and starts a refresh timer as soon as it is
 * built. Callers read the provider's config map and feed it extra JSON through this class. As the
 * provider's pull-status listener, it retries failed pulls after a growing delay and resets the
 * failure count on success.
 */
package tv.athena.config.manager

import logging.Logger

import tv.athena.config.manager.data.ConfigDataProvider
import tv.athena.config.manager.trigger.RefreshConfigTimer
import tv.athena.util.taskexecutor.CoroutinesTask

/**
 * 配置下发管理
 *
 * @param bssCode [String] 请求远程配置下发接口需要.
 */
class ConfigMgr(private var bssCode: String) : ConfigDataProvider.PullConfigStatusListener {
    private var dataProvider: ConfigDataProvider = ConfigDataProvider(bssCode, this)
    private var failCount = 0
    private val maxRetryCount = 5

    init {
        // 定时下发的Timer
        RefreshConfigTimer().start()
    }

    /**
     * 配置更新
     *
     * @param [status] 配置下发结果状态，5 为成功，6 为失败
     */
    override fun onConfigUpdate(status: Int) {
        if (status == 5) {
            failCount = 0
            Logger.info("AppConfig", "Config update Success ")
        } else if (status == 6) {
            Logger.infoFormat("AppConfig", "Config update Fail Count: %d ", ++failCount)
            // The delay is (2 shl failCount) seconds, so failures 1 to 4 wait 4, 8, 16 and 32 s.
            // The fifth failure schedules no retry, and later failures schedule none either until
            // a success resets the count.
            if (failCount < maxRetryCount) {
                // 下发失败后重试
                CoroutinesTask {
                    dataProvider.refresh()
                }.runDelay(((2 shl failCount) * 1000).toLong())
            }
        }
    }


    fun getConfigMap(): Map<String, String> = dataProvider.configs

    fun loadConfigJson(json: String) {
        dataProvider.updateExtraJson(json)
    }
}
