/*
 * Forwards LoginStateMessage messages from a SlyBridge dispatcher to
 * ObjectBoxServiceImpl.onLoginStateChange, holding the service only weakly. messages() lists that
 * single message class for the dispatcher.
 */
package com.vi.minivideo.objectbox;

import android.os.Message;

import com.vi.baseapi.user.LoginStateMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class ObjectBoxServiceImpl$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<ObjectBoxServiceImpl> target;

    private SlyBridge messageDispatcher;

    ObjectBoxServiceImpl$$SlyBinder(ObjectBoxServiceImpl obj, SlyBridge messageDispatcher) {
        target = new WeakReference<>(obj);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        ObjectBoxServiceImpl obj = target.get();
        // Once the service has been garbage-collected, the message is dropped.
        if (obj == null) {
            return;
        }
        // Any other kind of message object is ignored.
        if (msg.obj instanceof LoginStateMessage) {
            obj.onLoginStateChange((LoginStateMessage) msg.obj);
            return;

        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> infoList = new ArrayList<>();

        infoList.add(new SlyBridge.MessageInfo(LoginStateMessage.class, true, false, 0L));
        return infoList;
    }
}
