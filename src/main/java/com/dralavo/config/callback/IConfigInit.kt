/*
 * Declares what config setup supplies: a Context, a refresh interval in milliseconds and a debug
 * flag.
 */
package com.dralavo.config.callback

import android.content.Context

interface IConfigInit {

    fun context(): Context

    /**
     * 配置刷新间隔
     */
    fun intervalMillis(): Long

    fun isDebug(): Boolean

    class ConfigInitStub

    object ConfigInitSingleton

}
