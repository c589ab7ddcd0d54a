/*
 * Routes SlyBridge messages to a VideoLocalListFragment2. messages() declares which event classes
 * this binder receives, and handlerMessage dispatches each delivered message to the matching
 * fragment handler, chosen by the runtime type of its payload.
 */
package com.vi.minivideo.main.camera.localvideo;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import event.ItemRemoveEvent;
import events.LocalVideosEvent;

import tv.athena.core.sly.SlyBridge;

public class VideoLocalListFragment2$$SlyBinder implements SlyBridge.IMessageHandler {
    private SlyBridge messageDispatcher;

    /**
     * Held weakly so that registration does not keep the fragment alive. Once the fragment is
     * collected, incoming messages are silently dropped.
     */
    private WeakReference<VideoLocalListFragment2> target;

    VideoLocalListFragment2$$SlyBinder(VideoLocalListFragment2 target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<VideoLocalListFragment2>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        VideoLocalListFragment2 target = this.target.get();
        if (target == null) {
            return;
        }
        Object msgObj = msg.obj;
        if (msgObj instanceof ItemRemoveEvent) {
            target.onItemRemove((ItemRemoveEvent) msg.obj);
        }
        Object msgObj2 = msg.obj;
        if (msgObj2 instanceof LocalVideosEvent) {
            target.onQueryLocalVideos((LocalVideosEvent) msg.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> list = new ArrayList<SlyBridge.MessageInfo>();
        // Each entry's flags and value are passed to SlyBridge as they stand; only these two
        // classes reach handlerMessage.
        list.add(new SlyBridge.MessageInfo(ItemRemoveEvent.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(LocalVideosEvent.class, true, false, 0L));
        return list;
    }
}
