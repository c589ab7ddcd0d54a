package app.config

/**
 * 超时时间配置
 */
object TimeoutConfig {

    // 配置的超时时间
    private var timeout: Int = 3000

    /**
     * 获取超时时间
     */
    fun getTimeout() =  timeout
}
