package com.ixvera.ailove.utils

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.n2_2
import kotlinx.coroutines.t0_2

object UiCoroutineScope: CoroutineScope {
    /**
     * This getter runs on every read, so a new context is built each time.
     */
    override val coroutineContext: CoroutineContext
        get() = n2_2.b(null, 1, null).plus(t0_2.c())
}
