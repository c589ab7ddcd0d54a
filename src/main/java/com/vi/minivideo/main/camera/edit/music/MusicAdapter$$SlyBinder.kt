/*
 * Relays bus messages to a MusicAdapter that it holds only weakly. messages() lists the two
 * payload types it wants, and handlerMessage checks the payload type of each Message and calls the
 * matching adapter method: download progress goes to refreshMusicDownloadState and prepare results
 * go to onMusicPrepareState.
 */
package com.vi.minivideo.main.camera.edit.music

import android.os.Message
import com.vi.baseapi.music.service.IntValueMessage
import com.vi.baseapi.music.service.MusicItemMessage
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `MusicAdapter$$SlyBinder` internal constructor(adapter: MusicAdapter, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    private val target = WeakReference(adapter)
    override fun messages() = arrayListOf(
        SlyBridge.MessageInfo(MusicItemMessage::class.java, true, false, 0L),
        SlyBridge.MessageInfo(IntValueMessage::class.java, true, false, 0L)
    )

    override fun handlerMessage(message: Message) {
        // Once the adapter has been garbage collected, every message is dropped without effect.
        val target = target.get() ?: return

        if (message.obj is MusicItemMessage) {
            target.refreshMusicDownloadState(message.obj as MusicItemMessage)
        }
        if (message.obj is IntValueMessage) {
            target.onMusicPrepareState(message.obj as IntValueMessage)
        }
    }

}
