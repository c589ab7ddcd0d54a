/*
 * Routes SlyBridge messages to a BaseFragment: messages() declares UserListMessage as its only
 * payload class, and handlerMessage forwards a matching message.obj to onLoginSuc. The fragment is
 * held weakly, so a message arriving after it is collected is dropped.
 */
package com.vi.baseui.basecomponent;

import android.os.Message;

import com.vi.baseapi.user.UserListMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * SlyBridge 管理者，绑定消息方法和订阅者
 */
public class BaseFragment$$SlyBinder implements SlyBridge.IMessageHandler {
    private SlyBridge messageDispatcher;
    private WeakReference<BaseFragment> target;

    BaseFragment$$SlyBinder(BaseFragment target,SlyBridge messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        BaseFragment target = this.target.get();
        if (target == null) {
            return;
        }

        // Any other payload type is ignored, since this is the only class listed in messages().
        if (message.obj instanceof UserListMessage) {
            target.onLoginSuc((UserListMessage) message.obj);
        }

    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> list = new ArrayList();
        list.add(new SlyBridge.MessageInfo(UserListMessage.class, true, false, 0L));

        return list;
    }
}
