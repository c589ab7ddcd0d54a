package com.bi.musicstore.music

/**
 * @description: 返回结果基类
 */
data class MusicResult<T>(
    /**
     * 业务错误码
     */
    val code: Int = 0,
    /**
     * 错误信息
     */
    val msg: String? = null,
    /**
     * 异常
     */
    val exception: Throwable? = null,
    /**
     * 业务数据
     */
    val data: T? = null
)
