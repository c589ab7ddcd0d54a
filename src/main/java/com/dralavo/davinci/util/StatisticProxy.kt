package com.dralavo.davinci.util

import com.dralavo.davinci.IStatistic
import com.dralavo.davinci.editor.ServiceLocator

/**
 * Sends events to the [IStatistic] of the option; without one they are dropped.
 */
object StatisticProxy : IStatistic {

    val delegate: IStatistic
        get() = ServiceLocator.getStatistic() ?: this

    override fun onEvent(id: String, key: String, value: String) {
        ServiceLocator.getStatistic()?.onEvent(id, key, value)
    }

    override fun onEvent(id: String, key: String) {
        ServiceLocator.getStatistic()?.onEvent(id, key)
    }

    override fun onEvent(id: String) {
        ServiceLocator.getStatistic()?.onEvent(id)
    }

    override fun onEvent(id: String, params: Map<String, String?>) {
        ServiceLocator.getStatistic()?.onEvent(id, params)
    }
}
