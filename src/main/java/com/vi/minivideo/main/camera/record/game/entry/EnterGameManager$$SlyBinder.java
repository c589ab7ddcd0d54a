/*
 * Routes Sly bus messages to an EnterGameManager: messages() registers interest in GuideShowEvent,
 * and handlerMessage passes each such message object on to onGuideShow.
 */
package com.vi.minivideo.main.camera.record.game.entry;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import expressionevent.GuideShowEvent;

import tv.athena.core.sly.SlyBridge;

public class EnterGameManager$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Held weakly so the binder does not keep the manager alive; once the manager is collected,
     * incoming messages are dropped.
     */
    private WeakReference<EnterGameManager> target;
    private SlyBridge messageDispatcher;

    EnterGameManager$$SlyBinder(EnterGameManager target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        EnterGameManager t = target.get();
        if(t == null) {
            return;
        }
        Object obj = message.obj;
        // Objects of any other type are ignored, and instanceof also rejects a null object.
        if(obj instanceof GuideShowEvent) {
            t.onGuideShow((GuideShowEvent)obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> infos  = new ArrayList<>();
        infos.add(new SlyBridge.MessageInfo(GuideShowEvent.class, true, false, 0L));
        return infos;
    }
}
