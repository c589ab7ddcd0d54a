/*
 * Routes SlyBridge messages to a BeautyFaceComponent: messages() declares GuideShowEvent as the
 * one type handled, and handlerMessage hands each such payload to onGuideShow.
 */
package com.vi.minivideo.main.camera.record.beauty;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import expressionevent.GuideShowEvent;

import tv.athena.core.sly.SlyBridge;

public class BeautyFaceComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Weak reference, so a destroyed component can be collected; after that every message is
     * dropped.
     */
    private WeakReference<BeautyFaceComponent> target;
    private SlyBridge messageDispatcher;

    BeautyFaceComponent$$SlyBinder(BeautyFaceComponent target, SlyBridge messageDispatcher) {
        this.target = new  WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(android.os.Message message) {
        BeautyFaceComponent instance = target.get();
        if (instance == null) {
            return;
        }
        Object obj = message.obj;

        // Payloads of any other type are ignored.
        if (obj instanceof GuideShowEvent) {
            instance.onGuideShow((GuideShowEvent) obj);
        }

    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> messageMap = new ArrayList<SlyBridge.MessageInfo>();

        // Declares the type that handlerMessage checks for.
        messageMap.add(new SlyBridge.MessageInfo(GuideShowEvent.class, true, false, 0));

        return messageMap;
    }
}
