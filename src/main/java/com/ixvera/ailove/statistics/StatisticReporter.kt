/*
 * Forwards IStatistic events to StatisticsUtil, choosing the call by argument shape. The
 * three-argument form also records template usage counts for "DavinciEditCompleteClick".
 */
package com.ixvera.ailove.statistics

import android.text.TextUtils
import com.dralavo.davinci.IStatistic
import com.ixvera.ailove.proto.LogUsedTimesProto

/**
 *统计上报
 */
class StatisticReporter : IStatistic {
    override fun onEvent(key: String) {
        StatisticsUtil.onEvent(key)
    }

    override fun onEvent(key: String, value: String) {
        StatisticsUtil.reportEvent(key, value)
    }

    override fun onEvent(key: String, label: String, value: String) {
        StatisticsUtil.reportEventWithValue(key, label, value)
        if ("DavinciEditCompleteClick" == key) {
            /// 这里需要对编辑的模板次数增加记录
            if (label.isNotEmpty() && TextUtils.isDigitsOnly(label)) {
                LogUsedTimesProto.logUsedOnce(label.toInt())
            }
            if (value.isNotEmpty() && TextUtils.isDigitsOnly(value)) {
                LogUsedTimesProto.logUsedRepeat(value.toInt())
            }
        }
    }

    override fun onEvent(key: String, map: Map<String, String?>) {
        StatisticsUtil.reportEventWithMap(key, map)
    }
}
