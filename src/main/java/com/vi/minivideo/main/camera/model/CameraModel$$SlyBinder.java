/*
 * Routes messages from the SlyBridge dispatcher to a CameraModel: messages() declares
 * DbChangeEvent as the one type handled, and handlerMessage passes each such payload to
 * onDBChange.
 */
package com.vi.minivideo.main.camera.model;

import android.os.Message;

import com.vi.minivideo.opt.DbChangeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class CameraModel$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Held weakly so this binder does not keep the model alive; once the model is collected,
     * incoming messages are dropped.
     */
    private WeakReference<CameraModel> target;
    private SlyBridge messageDispatcher;

    CameraModel$$SlyBinder(CameraModel target, SlyBridge messageDispatcher) {
        this.target = new  WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(android.os.Message message) {
        CameraModel instance = target.get();
        if (instance == null) {
            return;
        }
        Object obj = message.obj;

        // Payloads of any other type are ignored.
        if (obj instanceof DbChangeEvent) {
            instance.onDBChange((DbChangeEvent) obj);
        }

    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> messageMap = new ArrayList<SlyBridge.MessageInfo>();

        // Declares the same type that the instanceof check in handlerMessage accepts.
        messageMap.add(new SlyBridge.MessageInfo(DbChangeEvent.class, true, false, 0));

        return messageMap;
    }
}
