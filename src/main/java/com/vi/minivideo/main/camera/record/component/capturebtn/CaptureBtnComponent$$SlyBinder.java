/*
 * Routes Sly bus messages to a CaptureBtnComponent. messages() declares the two event classes it
 * handles, and handlerMessage checks the type of message.obj and calls the matching handler on the
 * component if the component still exists.
 */
package com.vi.minivideo.main.camera.record.component.capturebtn;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import recordevent.CallPauseRecordEvent;
import recordevent.CallStartRecordEvent;

import tv.athena.core.sly.SlyBridge;

public class CaptureBtnComponent$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Weak reference so the binder does not keep the component alive after it is released.
     */
    private WeakReference<CaptureBtnComponent> target;
    private SlyBridge messageDispatcher;

    CaptureBtnComponent$$SlyBinder(CaptureBtnComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<CaptureBtnComponent> (target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        CaptureBtnComponent target = this.target.get();
        // Once the component has been garbage-collected, messages are dropped.
        if (null == target) {
            return;
        }

            if (message.obj instanceof CallPauseRecordEvent) {
                target.onCallPauseRecordEvent((CallPauseRecordEvent) message.obj);
            }

            if (message.obj instanceof CallStartRecordEvent) {
                target.onCallStartRecordEvent((CallStartRecordEvent) message.obj);
            }

    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> methodInfoList = new ArrayList<>();

            // Entries match the two instanceof checks in handlerMessage; a new handled event type
            // needs both a check and an entry.
            methodInfoList.add(new SlyBridge.MessageInfo(CallPauseRecordEvent.class, true, false, 0L));

            methodInfoList.add(new SlyBridge.MessageInfo(CallStartRecordEvent.class, true, false, 0L));

        return methodInfoList;
    }
}
