/*
 * Bridges the Sly message bus to BaseActivity. messages() declares the two payload types the
 * activity listens for, and handlerMessage routes each delivered message by payload type to the
 * matching activity method. The activity is held weakly, so the binder does not keep it alive, and
 * messages are dropped once it has been collected.
 */
package com.ixvera.framework.basic;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import publish.PublishFailMessage;
import publish.VideoShareMessage;

import tv.athena.core.sly.SlyBridge;

/**
 * 建立消息映射表
 */
public class BaseActivity$$SlyBinder implements SlyBridge.IMessageHandler {

    private WeakReference<BaseActivity> target;
    private SlyBridge messageDispatcher;

    BaseActivity$$SlyBinder(BaseActivity target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        BaseActivity target = this.target.get();
        if (target == null) {
            return;
        }

        // The checks are independent ifs, so each payload is tested against both types.
        if (msg.obj instanceof VideoShareMessage) {
            target.onReceiveVideoShareMessage((VideoShareMessage) msg.obj);
        }

        if (msg.obj instanceof PublishFailMessage) {
            target.onPublishFail((PublishFailMessage) msg.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> messageInfos = new ArrayList<>();

        messageInfos.add(new SlyBridge.MessageInfo(VideoShareMessage.class, true, false, 0L));
        messageInfos.add(new SlyBridge.MessageInfo(PublishFailMessage.class, true, false, 0L));
        return messageInfos;
    }
}
