/*
 * Routes Sly messages to a GameComponent. messages() registers interest in ItemAutoSelectEvent,
 * and handlerMessage passes each such event taken from Message.obj to onItemClickEvent.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import expressionevent.ItemAutoSelectEvent;
import tv.athena.core.sly.SlyBridge;

public class GameComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Held weakly, so incoming messages are dropped once the component has been collected, and
     * this binder does not keep it alive.
     */
    private WeakReference<GameComponent> target;
    private SlyBridge messageDispatcher;

    GameComponent$$SlyBinder(GameComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        GameComponent component = (GameComponent)this.target.get();
        if (component != null) {
            Object obj = message.obj;
            if (obj instanceof ItemAutoSelectEvent) {
                ItemAutoSelectEvent event = (ItemAutoSelectEvent)obj;
                component.onItemClickEvent(event);
            }

        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList list = new ArrayList();
        // ItemAutoSelectEvent is the only event registered here; any other object that reaches
        // handlerMessage is ignored.
        list.add(new SlyBridge.MessageInfo(ItemAutoSelectEvent.class, true, false, 0L));
        return list;
    }
}
