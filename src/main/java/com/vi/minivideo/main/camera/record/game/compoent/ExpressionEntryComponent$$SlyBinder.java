/*
 * Routes SlyBridge messages to the matching handler methods of an ExpressionEntryComponent.
 * messages() declares which event classes the bridge should deliver. handlerMessage receives each
 * delivered Message and calls the handler for every listed type its obj is an instance of. The
 * component is reached through a weak reference, so nothing is dispatched once it has been
 * collected.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import expressionevent.CancelEffectEvent;
import expressionevent.ClearEvent;
import expressionevent.DownloadCompleteEvent;
import expressionevent.DownloadErrEvent;
import expressionevent.DownloadStateEvent;
import expressionevent.DraftResumeCompleteEvent;
import expressionevent.HideLoadingEvent;
import expressionevent.ItemAutoSelectEvent;
import expressionevent.ShowLoadingEvent;

import tv.athena.core.sly.SlyBridge;

public class ExpressionEntryComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Held weakly so the binder does not keep the component alive; after collection, incoming
     * messages are silently dropped.
     */
    private WeakReference<ExpressionEntryComponent> target;
    private SlyBridge messageDispatcher;

    ExpressionEntryComponent$$SlyBinder(ExpressionEntryComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        ExpressionEntryComponent t = (ExpressionEntryComponent)this.target.get();
        if(t != null) {
            // Each type is tested separately rather than with else-if, so an object matching
            // several listed types reaches every matching handler. Handler names differ from the
            // events: ItemAutoSelectEvent goes to onIemClick and DownloadStateEvent to
            // onProgressUpdate.
            if(msg.obj instanceof ShowLoadingEvent) {
                t.onShowLoading((ShowLoadingEvent)msg.obj);
            }

            if(msg.obj instanceof ClearEvent) {
                t.onClear((ClearEvent)msg.obj);
            }

            if(msg.obj instanceof ItemAutoSelectEvent) {
                t.onIemClick((ItemAutoSelectEvent)msg.obj);
            }

            if(msg.obj instanceof HideLoadingEvent) {
                t.onHideLoading((HideLoadingEvent)msg.obj);
            }

            if(msg.obj instanceof DownloadCompleteEvent) {
                t.onDownloadComplete((DownloadCompleteEvent)msg.obj);
            }

            if(msg.obj instanceof CancelEffectEvent) {
                t.onCancleEffect((CancelEffectEvent)msg.obj);
            }

            if(msg.obj instanceof DownloadErrEvent) {
                t.onDownloadErr((DownloadErrEvent)msg.obj);
            }

            if(msg.obj instanceof DraftResumeCompleteEvent) {
                t.onDraftResumeComplete((DraftResumeCompleteEvent)msg.obj);
            }

            if(msg.obj instanceof DownloadStateEvent) {
                t.onProgressUpdate((DownloadStateEvent)msg.obj);
            }

        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        // Lists the same nine event classes that handlerMessage dispatches, each with identical
        // flag and 0L arguments. A new event needs both an entry here and a branch above.
        ArrayList msgs = new ArrayList();
        msgs.add(new SlyBridge.MessageInfo(ShowLoadingEvent.class, true, false, 0L));
        msgs.add(new SlyBridge.MessageInfo(ClearEvent.class, true, false, 0L));
        msgs.add(new SlyBridge.MessageInfo(ItemAutoSelectEvent.class, true, false, 0L));
        msgs.add(new SlyBridge.MessageInfo(HideLoadingEvent.class, true, false, 0L));
        msgs.add(new SlyBridge.MessageInfo(DownloadCompleteEvent.class, true, false, 0L));
        msgs.add(new SlyBridge.MessageInfo(CancelEffectEvent.class, true, false, 0L));
        msgs.add(new SlyBridge.MessageInfo(DownloadErrEvent.class, true, false, 0L));
        msgs.add(new SlyBridge.MessageInfo(DraftResumeCompleteEvent.class, true, false, 0L));
        msgs.add(new SlyBridge.MessageInfo(DownloadStateEvent.class, true, false, 0L));
        return msgs;
    }
}
