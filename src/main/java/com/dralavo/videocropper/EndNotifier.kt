/*
 * Relays the end event to the target's listener, if one is set.
 */
package com.dralavo.videocropper

internal class EndNotifier(private val target : MyVideoCropper.MediaListener) : Runnable {
    override fun run() {
        target.listener?.onEnd()
    }
}
