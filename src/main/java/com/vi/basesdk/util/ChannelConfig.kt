package com.vi.basesdk.util

/**
 * 渠道配置
 *
 */
@Suppress("unused")
object ChannelConfig {
    /**
     * 占位值
     */
    private const val KEY_ONE = "11111"

    /**
     * 占位值
     */
    private const val KEY_TWO = "22222"

    //渠道信息
    private const val CHANNEL = "official"



}
