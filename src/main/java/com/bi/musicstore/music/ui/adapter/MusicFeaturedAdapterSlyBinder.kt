/*
 * Relays bus messages to a MusicFeaturedAdapter. messages lists the four event classes to receive,
 * and handlerMessage passes each Message's obj to the matching adapter method by its type.
 */
package com.bi.musicstore.music.ui.adapter

import android.os.Message
import com.bi.musicstore.music.downloader.MSDownloadStateChangedEvent
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerPreparedEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `MusicFeaturedAdapter$$SlyBinder`(adapter: MusicFeaturedAdapter, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * The adapter is held weakly so the binder does not keep it alive; once the adapter has been
     * collected, incoming messages are dropped.
     */
    private val target = WeakReference<MusicFeaturedAdapter>(adapter)
    override fun handlerMessage(msg: Message) {
        val impl = target.get() ?: return
        val payload = msg.obj
        if (payload is MSPlayerPreparedEvent) {
            impl.onMSPlayerPreparedEvent(payload)
        }
        if (payload is MSPlayerErrorEvent) {
            impl.onMSPlayerErrorEvent(payload)
        }
        if (payload is MSDownloadStateChangedEvent) {
            impl.refreshMusicDownloadState(payload)
        }
        if (payload is MSPlayerStateChangedEvent) {
            impl.onMSPlayerStateChangedEvent(payload)
        }
    }

    /**
     * Each entry pairs one event class with the same three flag values. Every class listed here
     * needs a matching branch in handlerMessage, or its messages reach nothing.
     */
    override fun messages(): java.util.ArrayList<SlyBridge.MessageInfo> {
        val infos = java.util.ArrayList<SlyBridge.MessageInfo>()
        infos.add(SlyBridge.MessageInfo(
                MSPlayerPreparedEvent::class.java,
                true,
                false,
                0))
        infos.add(SlyBridge.MessageInfo(
                MSPlayerErrorEvent::class.java,
                true,
                false,
                0))
        infos.add(SlyBridge.MessageInfo(
                MSDownloadStateChangedEvent::class.java,
                true,
                false,
                0))
        infos.add(SlyBridge.MessageInfo(
                MSPlayerStateChangedEvent::class.java,
                true,
                false,
                0))
        return infos
    }
}
