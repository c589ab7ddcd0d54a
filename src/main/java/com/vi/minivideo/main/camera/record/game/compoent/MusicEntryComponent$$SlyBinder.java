/*
 * Routes bus messages to a MusicEntryComponent's download and loading handlers. messages()
 * declares the six event classes this handler accepts. handlerMessage matches msg.obj against the
 * same classes and calls the matching handler method. The component is held only through a
 * WeakReference, so it is not kept alive by the dispatcher, and messages that arrive after it has
 * been collected are dropped.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import expressionevent.DownloadCompleteEvent;
import expressionevent.DownloadErrorEvent;
import expressionevent.DownloadStartEvent;
import expressionevent.HideLoadingEvent;
import expressionevent.ProgressUpdateEvent;
import expressionevent.ShowLoadingEvent;

import tv.athena.core.sly.SlyBridge;

public class MusicEntryComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<MusicEntryComponent> target;

    private SlyBridge messageDispatcher;

    MusicEntryComponent$$SlyBinder(MusicEntryComponent target, SlyBridge messageDispatcher){
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        MusicEntryComponent activity = this.target.get();
        if (activity == null) {
            return;
        }
        // These checks are independent ifs, not else-ifs, so an object that is an instance of more
        // than one listed class would reach every matching handler, in this order.
        if(msg.obj instanceof ProgressUpdateEvent) {
            activity.onProgressUpdate((ProgressUpdateEvent)msg.obj);
        }
        if(msg.obj instanceof DownloadStartEvent) {
            activity.onDownloadStart((DownloadStartEvent)msg.obj);
        }
        if(msg.obj instanceof DownloadCompleteEvent) {
            activity.onDownloadComplete((DownloadCompleteEvent)msg.obj);
        }
        if(msg.obj instanceof ShowLoadingEvent) {
            activity.onShowLoading((ShowLoadingEvent)msg.obj);
        }
        if(msg.obj instanceof HideLoadingEvent) {
            activity.onHideLoading((HideLoadingEvent)msg.obj);
        }
        if(msg.obj instanceof DownloadErrorEvent) {
            activity.onDownloadErr((DownloadErrorEvent)msg.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        // A new list is built on each call, naming the same six classes in the same order as the
        // dispatch checks, and every entry passes the same flag and numeric arguments.
        ArrayList<SlyBridge.MessageInfo> messageInfos = new ArrayList<>();
        messageInfos.add(new SlyBridge.MessageInfo(ProgressUpdateEvent.class, true, false, 0L));
        messageInfos.add(new SlyBridge.MessageInfo(DownloadStartEvent.class, true, false, 0L));
        messageInfos.add(new SlyBridge.MessageInfo(DownloadCompleteEvent.class, true, false, 0L));
        messageInfos.add(new SlyBridge.MessageInfo(ShowLoadingEvent.class, true, false, 0L));
        messageInfos.add(new SlyBridge.MessageInfo(HideLoadingEvent.class, true, false, 0L));
        messageInfos.add(new SlyBridge.MessageInfo(DownloadErrorEvent.class, true, false, 0L));
        return messageInfos;
    }
}
