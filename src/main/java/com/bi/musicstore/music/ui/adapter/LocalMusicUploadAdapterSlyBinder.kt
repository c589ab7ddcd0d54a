/*
 * Routes bus messages to the LocalMusicUploadAdapter handlers. messages() lists the two event
 * types it accepts, and handlerMessage checks the message object's type and calls the matching
 * adapter method.
 */
package com.bi.musicstore.music.ui.adapter

import android.os.Message
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `LocalMusicUploadAdapter$$SlyBinder` internal constructor(adapter: LocalMusicUploadAdapter, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val target = WeakReference(adapter)

    override fun handlerMessage(msg: Message) {
        // The adapter is held only weakly; once it is garbage collected, incoming messages are
        // dropped.
        val adapter = target.get() ?: return

        if (msg.obj is MSPlayerErrorEvent) {
            adapter.onMSPlayerErrorEvent(msg.obj as MSPlayerErrorEvent)
        }

        if (msg.obj is MSPlayerStateChangedEvent) {
            adapter.onMSPlayerStateChangedEvent(msg.obj as MSPlayerStateChangedEvent)
        }

    }

    override fun messages(): ArrayList<SlyBridge.MessageInfo> {
        val list = ArrayList<SlyBridge.MessageInfo>()
        list.add(SlyBridge.MessageInfo(MSPlayerErrorEvent::class.java, true, false, 0L))
        list.add(SlyBridge.MessageInfo(MSPlayerStateChangedEvent::class.java, true, false, 0L))
        return list
    }
}
