/*
 * Keeps private state code values and a mutable last state that starts at -1.
 */
package com.vi.utils

object Constants {
    private val STATE_IDLE = 1
    private val STATE_DONE = 6
    private val STATE_FAILED = 7
    private val STATE_RUNNING = 2
    private var lastState: Int = -1

}
