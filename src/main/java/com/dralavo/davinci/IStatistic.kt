/*
 * Receives statistics events as an id, optionally with a key, a key and value, or a map of
 * parameters.
 */
package com.dralavo.davinci

/**
 * 统计接口
 */
interface IStatistic {
    fun onEvent(id: String, key: String, value: String)

    fun onEvent(id: String, key: String)

    fun onEvent(id: String)

    fun onEvent(id: String, params: Map<String, String?>)
}
