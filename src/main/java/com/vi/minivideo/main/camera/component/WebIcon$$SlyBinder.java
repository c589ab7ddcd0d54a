/*
 * Adapter that lets the Sly bus deliver CmdDataSaveMessage objects to a WebIcon's onWebResult. It
 * holds the icon only weakly, so once the icon is collected its messages are dropped.
 */
package com.vi.minivideo.main.camera.component;

import android.os.Message;

import com.vi.minivideo.main.camera.edit.globalres.CmdDataSaveMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * Routes CmdDataSaveMessage messages from Sly to WebIcon.onWebResult.
 */
public class WebIcon$$SlyBinder implements SlyBridge.IMessageHandler {
    private SlyBridge messageDispatcher;
    /**
     * Weak so that a registered binder does not keep a detached view alive.
     */
    private WeakReference<WebIcon> target;

    WebIcon$$SlyBinder(WebIcon target, SlyBridge dispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = dispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        WebIcon target = this.target.get();
        if (target == null) {
            return;
        }

        Object msgObj = msg.obj;
        // Only CmdDataSaveMessage is registered in messages(), and any other object is ignored.
        if (msgObj instanceof CmdDataSaveMessage) {
            target.onWebResult((CmdDataSaveMessage) msgObj);
        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> list = new ArrayList<>();
        list.add(
                new SlyBridge.MessageInfo(
                        CmdDataSaveMessage.class,
                        true,
                        false,
                        0L
                )
        );

        return list;
    }
}
