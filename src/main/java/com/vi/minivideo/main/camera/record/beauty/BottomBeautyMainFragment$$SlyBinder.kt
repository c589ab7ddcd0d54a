/*
 * Routes SlyBridge messages to a BottomBeautyMainFragment. messages() declares EffectItemMessage
 * as the one handled type, and handlerMessage passes any message whose obj is an EffectItemMessage
 * to the fragment's onFilterItemAdd. The fragment is held through a WeakReference, so the binder
 * does not keep it alive.
 */
package com.vi.minivideo.main.camera.record.beauty

import android.os.Message
import app.effect.EffectItemMessage
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `BottomBeautyMainFragment$$SlyBinder` : SlyBridge.IMessageHandler {

    private var target: WeakReference<BottomBeautyMainFragment?>? = null
    private var messageDispatcher: SlyBridge? = null

    internal constructor(target: BottomBeautyMainFragment, messageDispatcher: SlyBridge) {
        this.target = WeakReference(target)
        this.messageDispatcher = messageDispatcher
    }

    override fun handlerMessage(msg: Message) {
        // Returns early once the fragment has been collected, dropping the message; inside the
        // with block, onFilterItemAdd is called on the fragment.
        with(target?.get() ?: return) {
            val obj = msg.obj
            if (obj is EffectItemMessage) {
                onFilterItemAdd(obj)
                return
            }
        }
    }

    override fun messages(): ArrayList<SlyBridge.MessageInfo> {
        val list = arrayListOf<SlyBridge.MessageInfo>()

        list.add(SlyBridge.MessageInfo(EffectItemMessage::class.java, true, false, 0L))

        return list
    }
}
