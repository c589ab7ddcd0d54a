/*
 * Routes bus messages to an ExpressionRecordPresenter. The presenter is held only through a weak
 * reference, and any message that arrives after it has been collected is dropped. handlerMessage
 * picks the presenter callback from the runtime class of msg.obj. messages() lists the six event
 * classes this handler takes, each with the same settings, and these are the six classes that
 * handlerMessage tests for.
 */
package com.vi.minivideo.main.camera.record.game.preload;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.message.RecordStartEvent;

import expressionevent.CancelEffectEvent;
import expressionevent.DraftResumeCompleteEvent;
import expressionevent.DraftResumeNewEvent;
import expressionevent.PreloadHideEvent;
import expressionevent.PreloadShowEvent;

import tv.athena.core.sly.SlyBridge;

public class ExpressionRecordPresenter$$SlyBinder implements SlyBridge.IMessageHandler
{
    /**
     * Weak so that this handler does not keep the presenter alive; get() returns null once the
     * presenter is gone.
     */
    private WeakReference<ExpressionRecordPresenter> target;
    private SlyBridge messageDispatcher;

    ExpressionRecordPresenter$$SlyBinder(ExpressionRecordPresenter target, SlyBridge messageDispatcher)
    {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }
    /**
     * Each instanceof test is independent rather than else-if. An object calls every callback
     * whose event class it is an instance of, and a non-matching object calls none.
     */
    public void handlerMessage(Message msg)
    {
        ExpressionRecordPresenter target = (ExpressionRecordPresenter)this.target.get();
        if (target == null) {
            return;
        }
        if ((msg.obj instanceof RecordStartEvent)) {
            target.onRecordStartEvent((RecordStartEvent) msg.obj);
        }
        if ((msg.obj instanceof PreloadShowEvent)) {
            target.onPreLoadComponeShow((PreloadShowEvent)msg.obj);
        }
        if ((msg.obj instanceof PreloadHideEvent)) {
            target.onPreLoadComponeHide((PreloadHideEvent)msg.obj);
        }
        if ((msg.obj instanceof CancelEffectEvent)) {
            target.onCancelEffect((CancelEffectEvent)msg.obj);
        }
        if ((msg.obj instanceof DraftResumeCompleteEvent)) {
            target.onDraftResume((DraftResumeCompleteEvent)msg.obj);
        }
        if ((msg.obj instanceof DraftResumeNewEvent)) {
            target.onDraftResumeNew((DraftResumeNewEvent)msg.obj);
        }
    }

    /**
     * Builds a new list on every call. The order and the classes match the tests in
     * handlerMessage.
     */
    public ArrayList<SlyBridge.MessageInfo> messages()
    {
        ArrayList<SlyBridge.MessageInfo> list = new ArrayList();
        list.add(new SlyBridge.MessageInfo(RecordStartEvent.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(PreloadShowEvent.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(PreloadHideEvent.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(CancelEffectEvent.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(DraftResumeCompleteEvent.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(DraftResumeNewEvent.class, true, false, 0L));
        return list;
    }
}
