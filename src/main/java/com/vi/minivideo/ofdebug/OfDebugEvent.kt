/*
 * Event code from the debug client; code 3 carries the received command in cmd.
 */
package com.vi.minivideo.ofdebug

data class OfDebugEvent(val event: Int) {
    var cmd: OfDebugCmd? = null
}
