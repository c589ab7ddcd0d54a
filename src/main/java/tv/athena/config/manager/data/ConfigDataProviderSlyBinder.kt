/*
 * Routes Sly messages to a ConfigDataProvider held by a weak reference. messages declares
 * DefaultSlyMessage as the one handled type, and handlerMessage forwards each such message object
 * to onRefreshConfigEvent.
 */
package tv.athena.config.manager.data

import android.os.Message
import app.sly2.DefaultSlyMessage
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

/**
 * Config Data Provider Binder
 */
class `ConfigDataProvider$$SlyBinder` internal constructor(
        target: ConfigDataProvider,
        private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    /**
     * 弱引用；
     */
    private val target: WeakReference<ConfigDataProvider> = WeakReference(target)


    override fun handlerMessage(message: Message) {
        // If the provider has been garbage-collected, the message is dropped, so the binder never
        // keeps the provider alive.
        val target = this.target.get() ?: return

        val msg = message.obj

        when (msg) {
            is DefaultSlyMessage -> target.onRefreshConfigEvent(msg)
        }
    }

    override fun messages(): ArrayList<SlyBridge.MessageInfo> {
        val infoList = ArrayList<SlyBridge.MessageInfo>()

        //MessageBinding to be Dispatch
        val refreshConfigEvent = SlyBridge.MessageInfo(DefaultSlyMessage::class.java, true, false, 0)
        infoList.add(refreshConfigEvent)

        return infoList
    }

}
