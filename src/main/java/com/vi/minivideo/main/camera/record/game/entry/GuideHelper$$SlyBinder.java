/*
 * Routes Sly bus messages to a GuideHelper: messages() registers for GameExpressionEvent, and
 * handlerMessage passes each matching message object to onSelectExpressionItem.
 */
package com.vi.minivideo.main.camera.record.game.entry;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import expressionevent.GameExpressionEvent;

import tv.athena.core.sly.SlyBridge;

public class GuideHelper$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Weak reference so the binder does not keep the helper alive; after the helper is collected,
     * messages are dropped silently.
     */
    private WeakReference<GuideHelper> target;
    private SlyBridge messageDispatcher;

    GuideHelper$$SlyBinder(GuideHelper target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        GuideHelper t = target.get();
        if (t == null) {
            return;
        }
        Object obj = message.obj;
        // Other object types are ignored, and instanceof also rejects a null object.
        if (obj instanceof GameExpressionEvent) {
            t.onSelectExpressionItem((GameExpressionEvent) obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> infos = new ArrayList<>();
        infos.add(new SlyBridge.MessageInfo(GameExpressionEvent.class, true, false, 0L));
        return infos;
    }
}
