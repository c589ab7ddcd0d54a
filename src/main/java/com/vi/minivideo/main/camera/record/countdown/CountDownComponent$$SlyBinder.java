/*
 * Routes messages from a SlyBridge to one CountDownComponent. messages() declares a single
 * MessageInfo, for GuideShowEvent. handlerMessage() passes any message whose obj is a
 * GuideShowEvent to onGuideShow and ignores everything else. Once the component has been
 * collected, every message is dropped.
 */
package com.vi.minivideo.main.camera.record.countdown;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import expressionevent.GuideShowEvent;

import tv.athena.core.sly.SlyBridge;

public class CountDownComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Held through a WeakReference so this binder alone does not keep the component reachable.
     */
    private WeakReference<CountDownComponent> target;
    private SlyBridge messageDispatcher;


    CountDownComponent$$SlyBinder(CountDownComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        CountDownComponent instance = target.get();
        if (instance == null) {
            return;
        }
        if (message.obj instanceof GuideShowEvent) {
            instance.onGuideShow(((GuideShowEvent) message.obj));
            return;
        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> list = new ArrayList<>();
        list.add(new SlyBridge.MessageInfo(GuideShowEvent.class, true, false, 0L));
        return list;
    }
}
