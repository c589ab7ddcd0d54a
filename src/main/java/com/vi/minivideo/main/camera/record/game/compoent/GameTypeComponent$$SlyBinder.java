/*
 * Routes Sly bus messages to a GameTypeComponent. messages() lists the three event classes it
 * accepts. handlerMessage() checks the message payload against each class in turn and calls the
 * matching handler on the component. The component is held only through a WeakReference, so this
 * binder does not keep it alive, and once the component has been collected, messages are ignored.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import expressionevent.ScrollToPositionEvent;
import expressionevent.SelectUpdateEvent;
import expressionevent.UpdateItemEvent;

import tv.athena.core.sly.SlyBridge;

public class GameTypeComponent$$SlyBinder implements SlyBridge.IMessageHandler {

    // the weak target
    private WeakReference<GameTypeComponent> target;

    GameTypeComponent$$SlyBinder(GameTypeComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    private SlyBridge messageDispatcher;

    @Override
    public void handlerMessage(Message message) {
        GameTypeComponent target = this.target.get();
        // Drops the message when the component has already been garbage collected.
        if(target == null)return;

        // The checks are separate ifs, not else-if; a payload of none of the three types is
        // ignored.
        if(message.obj instanceof ScrollToPositionEvent){
            target.onScrollToPosition(( ScrollToPositionEvent)message.obj);
        }
        if(message.obj instanceof UpdateItemEvent){
            target.onUpdateItem(( UpdateItemEvent)message.obj);
        }
        if(message.obj instanceof SelectUpdateEvent){
            target.onSelectUpdate(( SelectUpdateEvent)message.obj);
        }
    }

    /**
     * Describe message contents which this MessageHandler will response
     */
    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> msgInfos = new ArrayList<>();

        // Each entry pairs one event class with the same flag values (true, false, 0L), one entry
        // per type checked in handlerMessage().
        SlyBridge.MessageInfo msgInfo_0 = new SlyBridge.MessageInfo(ScrollToPositionEvent.class,true,false,0L);
        msgInfos.add(msgInfo_0);

        SlyBridge.MessageInfo msgInfo_1 = new SlyBridge.MessageInfo(UpdateItemEvent.class,true,false,0L);
        msgInfos.add(msgInfo_1);

        SlyBridge.MessageInfo msgInfo_2 = new SlyBridge.MessageInfo(SelectUpdateEvent.class,true,false,0L);
        msgInfos.add(msgInfo_2);
        return msgInfos;
    }
}
