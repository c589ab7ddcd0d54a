/*
 * Relays an extra-info code and message to the target's listener, when that listener is set.
 */
package com.dralavo.videocropper

internal class ExtraInfoNotifier(private val target : MyVideoCropper.MediaListener, private val extraCode : Int, private val extraMsg: String?) : Runnable {
    override fun run() {
        target.listener?.onExtraInfo(extraCode, extraMsg)
    }
}
