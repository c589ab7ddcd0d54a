/*
 * Debug command with a name and a type; result and payload are body properties, so data-class
 * equality ignores them.
 */
package com.vi.minivideo.ofdebug

data class OfDebugCmd(val cmdName: String, val cmdType: String) {
    var result = ""
    var payload = ""
}
