/*
 * Routes SlyBridge messages to a PreloadComponent. messages() declares the three event classes to
 * receive, and handlerMessage checks msg.obj against each and calls the matching component
 * handler. The component is held through a weak reference, so once it has been garbage-collected,
 * incoming messages are silently dropped.
 */
package com.vi.minivideo.main.camera.record.game;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import expressionevent.DownloadCompleteEvent;
import expressionevent.DownloadErrEvent;
import expressionevent.NoneSelectEvent;

import tv.athena.core.sly.SlyBridge;

public class PreloadComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * The weak reference keeps this binder from holding the component in memory after it is gone.
     */
    private WeakReference<PreloadComponent> target;
    private SlyBridge messageDispatcher;

    PreloadComponent$$SlyBinder(PreloadComponent target, SlyBridge messageDisaptcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDisaptcher;
    }

    public void handlerMessage(Message msg) {
        PreloadComponent targetDecl = this.target.get();
        if (targetDecl == null) {
            return;
        }

        // The three checks are independent ifs, but one object can match only one event class
        // unless those classes share a hierarchy.
        if (msg.obj instanceof DownloadCompleteEvent) {
            targetDecl.onFinishDown((DownloadCompleteEvent)msg.obj);
        }

        if (msg.obj instanceof NoneSelectEvent) {
            targetDecl.onExpressionUnderCarriage((NoneSelectEvent)msg.obj);
        }

        if (msg.obj instanceof DownloadErrEvent) {
            targetDecl.onDownloadErr((DownloadErrEvent)msg.obj);
        }
    }

    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList list = new ArrayList();
        list.add(new SlyBridge.MessageInfo(DownloadCompleteEvent.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(NoneSelectEvent.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(DownloadErrEvent.class, true, false, 0L));
        return list;
    }
}
