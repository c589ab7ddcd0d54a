/*
 * Scope for statistics work. Each read of coroutineContext builds a new SupervisorJob on
 * Dispatchers.Main, so launches share no parent.
 */
package com.ixvera.ailove.statistics

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers

/**
 * 这是统计全局的CoroutineScope.
 * 只为统计所使用.方便在其他地方也可以使用这统计域的协程.
 */
object StatisticsCoroutineScope : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = SupervisorJob().plus(Dispatchers.Main)
}
