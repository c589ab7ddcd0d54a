/*
 * Routes messages from a SlyBridge dispatcher to EditActivity. messages() registers interest in
 * DraftChangeEvent, and handlerMessage forwards each such payload to onDBChange. The activity is
 * held through a weak reference, so a message that arrives after the activity has been collected
 * is dropped without effect.
 */
package com.vi.minivideo.main.camera.edit;

import android.os.Message;

import com.vi.minivideo.opt.DraftChangeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class EditActivity$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<EditActivity> target;

    private SlyBridge messageDispatcher;

    EditActivity$$SlyBinder(EditActivity obj, SlyBridge dispatcher) {
        target = new WeakReference<>(obj);
        messageDispatcher = dispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        EditActivity obj = target.get();
        if(obj == null) {
            return;
        }
        // Payloads of any other type are ignored. Only DraftChangeEvent is listed in messages().
        Object param = message.obj;
        if(param instanceof DraftChangeEvent) {
            obj.onDBChange((DraftChangeEvent)param);
        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> list = new ArrayList<SlyBridge.MessageInfo>();
        list.add(new SlyBridge.MessageInfo(DraftChangeEvent.class, true, false, 0L));
        return list;
    }
}
