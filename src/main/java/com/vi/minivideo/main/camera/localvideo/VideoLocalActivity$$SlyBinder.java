package com.vi.minivideo.main.camera.localvideo;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

import event.MaterialSelectedEvent;

/**
 * Delivers MaterialSelectedEvent messages to onFinishAcitivty. The activity is held weakly, so
 * messages that arrive after it has been collected are dropped rather than keeping it alive.
 */
public class VideoLocalActivity$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<VideoLocalActivity> target;
    private SlyBridge messageDispatcher;
    VideoLocalActivity$$SlyBinder(VideoLocalActivity target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        VideoLocalActivity instance = target.get();
        if(instance == null){return;}
        Object res = message.obj;
        if(res instanceof MaterialSelectedEvent) {
            instance.onFinishAcitivty((MaterialSelectedEvent)res);
        }

    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> messages = new ArrayList<>();
        messages.add(new SlyBridge.MessageInfo(MaterialSelectedEvent.class, true, false, 0));

        return messages;
    }
}
