/*
 * Routes Sly bus messages to a RecordGameComponent. messages() lists the two event types it
 * accepts. handlerMessage checks the payload's type and calls the matching receiver on the
 * component.
 */
package com.vi.minivideo.main.camera.record.component.game;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import expressionevent.CancelEffectEvent;
import expressionevent.GameExpressionEvent;

import tv.athena.core.sly.SlyBridge;

public class RecordGameComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Weak so the binder does not keep the component alive; once it is cleared, handlerMessage
     * drops every message.
     */
    private WeakReference<RecordGameComponent> target;
    private SlyBridge messageDispatcher;

    RecordGameComponent$$SlyBinder(RecordGameComponent target, SlyBridge bridge) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = bridge;
    }

    @Override
    public void handlerMessage(Message message) {
        RecordGameComponent msg = this.target.get();
        if (msg == null) {
            return;
        }
        if (message.obj instanceof CancelEffectEvent) {
            msg.onClear((CancelEffectEvent) message.obj);
        }
        if (message.obj instanceof GameExpressionEvent) {
            // GameExpressionEvent goes to onIemClick; both receivers end in the same Lua panel
            // reset.
            msg.onIemClick((GameExpressionEvent) message.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> messages = new ArrayList<SlyBridge.MessageInfo>();
        messages.add(new SlyBridge.MessageInfo(CancelEffectEvent.class, true, false, 0L));
        messages.add(new SlyBridge.MessageInfo(GameExpressionEvent.class, true, false, 0L));
        return messages;
    }
}
