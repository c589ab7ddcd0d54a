/*
 * Passes ItemRemoveEvent messages from SlyBridge to a PhotoLocalFragment's onItemRemove. It holds
 * the fragment only weakly, so messages arriving after the fragment is collected are ignored.
 * messages() declares that single subscription.
 */
package com.vi.minivideo.main.camera.localvideo

import android.os.Message
import java.lang.ref.WeakReference
import event.ItemRemoveEvent
import tv.athena.core.sly.SlyBridge

class `PhotoLocalFragment$$SlyBinder` internal constructor(
    fragment: PhotoLocalFragment,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    private val target = WeakReference(fragment)


    override fun handlerMessage(message: Message) {
        target.get()?.let {
            when (message.obj) {
                is ItemRemoveEvent -> {
                    it.onItemRemove(message.obj as ItemRemoveEvent)
                }
            }
        }
    }

    override fun messages(): ArrayList<SlyBridge.MessageInfo> {
        val messages = ArrayList<SlyBridge.MessageInfo>()
        messages.add(SlyBridge.MessageInfo(ItemRemoveEvent::class.java, true, false, 0L))
        return messages
    }

}
