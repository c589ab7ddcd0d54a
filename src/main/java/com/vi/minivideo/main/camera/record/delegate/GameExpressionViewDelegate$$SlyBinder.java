/*
 * Routes messages delivered through the Sly bus to a GameExpressionViewDelegate. handlerMessage
 * checks the type of the message object and calls the matching delegate handler, and messages()
 * declares which event classes this binder receives. The delegate is held only weakly, so a
 * message that arrives after the delegate has been collected is dropped and does not keep the
 * delegate alive.
 */
package com.vi.minivideo.main.camera.record.delegate;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import expressionevent.CancelEffectEvent;
import expressionevent.GameStateEvent;
import expressionevent.GameExpressionEvent;

import tv.athena.core.sly.SlyBridge;

public class GameExpressionViewDelegate$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Weak, so the bus registration does not keep the delegate reachable; handlerMessage reads it
     * again for each message.
     */
    private WeakReference<GameExpressionViewDelegate> target;
    private SlyBridge messageDispatcher;

    GameExpressionViewDelegate$$SlyBinder(GameExpressionViewDelegate target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<GameExpressionViewDelegate>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        GameExpressionViewDelegate target = this.target.get();
        if (target == null) return;

        // The checks are independent ifs rather than else-if, so every matching type's handler is
        // called in turn.
        if (msg.obj instanceof GameExpressionEvent)  {
            GameExpressionEvent arg0 = (GameExpressionEvent) msg.obj;
            target.onSelectGameExpressionItem( arg0);
        }
        if (msg.obj instanceof GameStateEvent)  {
            GameStateEvent arg0 = (GameStateEvent) msg.obj;
            target.onChangeExpression( arg0);
        }
        if (msg.obj instanceof CancelEffectEvent)  {
            CancelEffectEvent arg0 = (CancelEffectEvent) msg.obj;
            target.onCancelGameExpression( arg0);
        }
        return;
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> infos = new ArrayList<SlyBridge.MessageInfo>();

        // One entry per handled event class. The first entry has different flags from the other
        // two, just as its handler is the only one whose @MessageBinding sets no scheduler.
        infos.add(new SlyBridge.MessageInfo(GameExpressionEvent.class, true, false, 0L));
        infos.add(new SlyBridge.MessageInfo(GameStateEvent.class, false, true, 0L));
        infos.add(new SlyBridge.MessageInfo(CancelEffectEvent.class, false, true, 0L));
        return infos;
    }
}
