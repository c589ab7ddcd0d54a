/*
 * Routes messages delivered by SlyBridge to a BaseActivity. messages() declares the four payload
 * classes this binder accepts. handlerMessage tests message.obj against each of those classes and
 * calls the matching BaseActivity method. The activity is held only weakly, so a message that
 * arrives after the activity has been collected is dropped.
 */
package com.vi.baseui.basecomponent;

import android.os.Message;

import appstate.AppForegroundStateEvent;

import com.vi.baseapi.user.UserCodeMessage;
import com.vi.baseapi.user.UserPrefsHolder;
import com.vi.baseapi.user.UserStateMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * SlyBridge 管理者，绑定消息方法和订阅者
 */
public class BaseActivity$$SlyBinder implements SlyBridge.IMessageHandler {
    private SlyBridge messageDispatcher;
    /**
     * Weak so this binder never keeps the activity alive; get() returns null once the activity is
     * collected.
     */
    private WeakReference<BaseActivity> target;

    BaseActivity$$SlyBinder(BaseActivity target,SlyBridge messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        BaseActivity target = this.target.get();
        if (target == null) {
            return;
        }

        // The checks are separate ifs, not else-ifs, so an object that is an instance of several
        // listed classes reaches every matching handler.
        if (message.obj instanceof AppForegroundStateEvent) {
            target.onAppForegroundStateChanged((AppForegroundStateEvent) message.obj);
        }

        if (message.obj instanceof UserPrefsHolder) {
            target.onExitApplication((UserPrefsHolder) message.obj);
        }

        if (message.obj instanceof UserStateMessage) {
            target.onKickOff((UserStateMessage) message.obj);
        }

        if (message.obj instanceof UserCodeMessage) {
            target.onLoginFail((UserCodeMessage) message.obj);
        }


    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> list = new ArrayList();
        // A class added to this list also needs its own instanceof branch in handlerMessage, or
        // its messages reach no handler.
        list.add(new SlyBridge.MessageInfo(AppForegroundStateEvent.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(UserPrefsHolder.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(UserStateMessage.class, true, false, 0L));
        list.add(new SlyBridge.MessageInfo(UserCodeMessage.class, true, false, 0L));

        return list;
    }
}
