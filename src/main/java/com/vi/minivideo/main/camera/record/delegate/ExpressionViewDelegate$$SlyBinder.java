package com.vi.minivideo.main.camera.record.delegate;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.event.ExpressionDecompressEvent;
import app.event.StickerCancelEvent;
import tv.athena.core.sly.SlyBridge;

public class ExpressionViewDelegate$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<ExpressionViewDelegate> target;
    private SlyBridge messageDispatcher;

    ExpressionViewDelegate$$SlyBinder(ExpressionViewDelegate target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<ExpressionViewDelegate>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        ExpressionViewDelegate target = this.target.get();
        if (target == null) return;
        if (msg.obj instanceof ExpressionDecompressEvent) {
            target.onExpressionDecompress((ExpressionDecompressEvent) msg.obj);
        }
        if (msg.obj instanceof StickerCancelEvent) {
            target.onStickerCancel((StickerCancelEvent) msg.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> infos = new ArrayList<SlyBridge.MessageInfo>();
        infos.add(new SlyBridge.MessageInfo(ExpressionDecompressEvent.class, true, false, 0L));
        infos.add(new SlyBridge.MessageInfo(StickerCancelEvent.class, true, false, 0L));
        return infos;
    }
}
