/*
 * Connects VideoEditViewModel to the Sly message bus: messages() declares ExportEvent as the only
 * message it handles, and handlerMessage forwards each ExportEvent payload to onExposeEvent. The
 * view model is held weakly, so a message that arrives after the model has been collected is
 * dropped instead of keeping the model alive.
 */
package com.vi.minivideo.main.camera.edit.viewmodel

import android.os.Message
import expose.ExportEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `VideoEditViewModel$$SlyBinder` internal constructor(
    target: VideoEditViewModel,
    private val messageDispatcher: SlyBridge
) :
    SlyBridge.IMessageHandler {
    private val target: WeakReference<VideoEditViewModel>

    init {
        this.target = WeakReference(target)
    }

    override fun handlerMessage(message: Message) {
        val model = target.get() ?: return
        val data = message.obj
        when (data) {
            is ExportEvent -> model.onExposeEvent(data)
        }

    }

    override fun messages(): ArrayList<SlyBridge.MessageInfo> {
        val ret = ArrayList<SlyBridge.MessageInfo>()
        ret.add(
            SlyBridge.MessageInfo(
                ExportEvent::class.java,
                true,
                false,
                0L
            )
        )
        return ret
    }

}
