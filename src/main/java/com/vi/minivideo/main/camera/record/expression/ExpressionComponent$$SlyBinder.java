/*
 * Routes bus messages to an ExpressionComponent that it holds only through a weak reference.
 * messages() lists the two event classes to deliver, and handlerMessage checks each message's
 * payload type and calls the matching fragment method.
 */
package com.vi.minivideo.main.camera.record.expression;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.event.ExpressionDecompressEvent;
import app.event.ExpressionListEvent;
import tv.athena.core.sly.SlyBridge;

public class ExpressionComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    private SlyBridge messageDispatcher;
    private WeakReference<ExpressionComponent> target;

    ExpressionComponent$$SlyBinder(ExpressionComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        // Once the fragment has been collected there is no receiver left, so the message is
        // dropped instead of dispatched.
        ExpressionComponent owner = target.get();
        if (owner == null) {
            return;
        }
        // These are two separate ifs rather than else-if, so each payload type is tested on its
        // own.
        if (msg.obj instanceof ExpressionListEvent) {
            owner.onExpressionSuccess((ExpressionListEvent) msg.obj);
        }
        if (msg.obj instanceof ExpressionDecompressEvent) {
            owner.decompressFaceStickerFileSuccess((ExpressionDecompressEvent) msg.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> list = new ArrayList<>();
        list.add(new SlyBridge.MessageInfo(ExpressionListEvent.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(ExpressionDecompressEvent.class, true, false, 0L));
        return list;
    }
}
