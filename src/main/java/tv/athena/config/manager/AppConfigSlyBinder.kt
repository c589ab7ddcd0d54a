/*
 * Forwards Sly messages to an AppConfig held only by a weak reference: any BssKeyMessage found in
 * a message's obj goes to onRefreshConfigEvent. messages() declares BssKeyMessage as the one
 * message type this handler takes.
 */
package tv.athena.config.manager

import android.os.Message

import java.lang.ref.WeakReference

import app.sly2.BssKeyMessage

import tv.athena.core.sly.SlyBridge

/**
 *  Sly message binder, forwards config refresh messages to [AppConfig].
 */
class `AppConfig$$SlyBinder`(
        tInstance: AppConfig,
        messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    private val target = WeakReference(tInstance)

    private val messageDispatcher = messageDispatcher


    override fun handlerMessage(msg: Message) {
        // If the AppConfig has already been collected, the message is dropped.
        val target = target.get() ?: return
        msg?.obj?.let {
            val obj = it
            // Messages whose obj is null or of any other type are ignored.
            if (obj is BssKeyMessage) {
                target.onRefreshConfigEvent(obj)
            }
        }
    }

    override fun messages(): java.util.ArrayList<SlyBridge.MessageInfo> {
        val messageInfoList = java.util.ArrayList<SlyBridge.MessageInfo>()

        messageInfoList.add(SlyBridge.MessageInfo(BssKeyMessage::class.java, false, false, 0L))
        return messageInfoList
    }
}
