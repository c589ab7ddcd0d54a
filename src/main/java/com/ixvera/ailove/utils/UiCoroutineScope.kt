/*
 * A coroutine scope on the main thread whose getter builds a new SupervisorJob on each access, so
 * its launches share no parent job.
 */
package com.ixvera.ailove.utils

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers

object UiCoroutineScope: CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob().plus(Dispatchers.Main)
}
