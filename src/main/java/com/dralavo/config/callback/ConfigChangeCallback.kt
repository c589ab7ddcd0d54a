package com.dralavo.config.callback

import androidx.annotation.Keep

/**
 * 此用于配置变化时回调
 *
 */
@Keep
interface ConfigChangeCallback {
    /**
     * 键值改变，回调通知调用者
     *
     * @param key 变化的键
     */
    fun keyChanged(key: String)
}
