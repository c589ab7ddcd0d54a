package com.vi.basesdk.util.downloadspeed;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import event.NetworkChangeEvent;
import tv.athena.core.sly.SlyBridge;

/**
 * SlyBridge 管理者，绑定消息方法和订阅者
 */
public class DownloadSpeedMonitor$$SlyBinder implements SlyBridge.IMessageHandler {
    private SlyBridge messageDispatcher;
    private WeakReference<DownloadSpeedMonitor> target;

    DownloadSpeedMonitor$$SlyBinder(DownloadSpeedMonitor target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        DownloadSpeedMonitor target = this.target.get();
        if (target == null) {
            return;
        }
        if (message.obj instanceof NetworkChangeEvent) {
            target.onNetworkChanged((NetworkChangeEvent) message.obj);
        }
    }

    @Override
    public ArrayList<SlyBridge.MessageInfo> messages() {
        ArrayList<SlyBridge.MessageInfo> list = new ArrayList<>();
        list.add(new SlyBridge.MessageInfo(NetworkChangeEvent.class, true, false, 0L));
        return list;
    }
}
