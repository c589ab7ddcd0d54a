package mt.service.billing

import androidx.annotation.Keep
import app.config3.BillingConfig

/**
 * 计费远程配置服务
 */
@Keep
interface IBillingConfigService {
    /**
     * 获取所在环境的skuid
     */
    fun getCurrentSkuId() : String

    /**
     * 获取历史skuid
     */
    fun getHistorySkuId() : String

    /**
     * 获取计费Base64编码公钥
     */
    fun getPlayBillingBase64EncodePublicKey() : String

    /**
     * 滚动文字方案
     */
    fun getFreeTryIntfoTextList() : List<String>

    /**
     * 第二风格滚动文字
     */
    fun getStyle2IntroTextList() : List<String>

    /**
     * 计费页样式
     */
    fun getSubStyle() : Int

    /**
     * 是否展示免费试用
     */
    fun showFrreTry() : Boolean

    /**
     * 获取计费配置
     */
    fun getPlaybillingConfig() : String

    /**
     * 代理配置
     */
    fun getProxyConfig(): String

    /**
     * 第三方计费转发
     */
    fun getThirdPartyBillingConfig() : String

    /**
     * 获取视频排序方案
     */
    fun getVideoSort(): String

    /**
     * set local
     */
    fun setBillingConfig(config: BillingConfig)
}
