/*
 * Supplies the IStatisticsService implementation for Axis, creating a new StatisticsServiceImpl
 * each time buildAxisPoint is called.
 */
package com.vi.baseapi.statistics

import app.statistics.StatisticsServiceImpl
import tv.athena.core.axis.AxisProvider

/**
 * [IStatisticsService] Axis point binder
 */
class `IStatisticsService$$AxisBinder` : AxisProvider<IStatisticsService> {
    override fun buildAxisPoint(c: Class<IStatisticsService>): IStatisticsService = StatisticsServiceImpl()
}
