/*
 * Relays an error code and message to the target's listener, if one is set.
 */
package com.dralavo.videocropper

internal class ErrorNotifier(private val target : MyVideoCropper.MediaListener, private val code : Int, private val msg: String?) : Runnable {
    override fun run() {
        target.listener?.onError(code, msg)
    }
}
