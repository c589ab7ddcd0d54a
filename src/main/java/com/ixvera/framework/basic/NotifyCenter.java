/*
 * Routes events to listeners by key, holding each listener only through a WeakReference so
 * registration does not keep it alive. post wraps the event in a Message tagged 911 and sends it
 * through handler, so delivery happens later on that handler's thread, not inside post. dispatch
 * then calls onNotify on every live listener registered under event.key, in registration order.
 */
package com.ixvera.framework.basic;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotifyCenter {
    private Map<String, ArrayList<WeakReference<INotify>>> listeners = new ConcurrentHashMap<>();


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs NotifyCenter, so
     * every dispatch runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 911) {
                NotifyEvent event = (NotifyEvent) msg.obj;
                dispatch(event);
            }
        }
    };

    private void dispatch(NotifyEvent event) {
        if (event == null) return;
        ArrayList<WeakReference<INotify>> list = listeners.get(event.key);
        if (list == null) return;

        // Iterating a copy lets a listener register or unregister during onNotify without
        // disturbing this loop.
        list = new ArrayList<>(list);
        int size = list.size();

        for (int i = 0; i < size; i++) {
            // References whose listener has been collected return null and are skipped, though
            // they stay in the list.
            INotify listener = list.get(i).get();
            if (listener != null) {
                listener.onNotify(event);
            }
        }
    }

    /**
     * 注册通知监听器
     *
     * @param key      key
     * @param listener 监听回调器
     */
    public void register(String key, INotify listener) {
        if (TextUtils.isEmpty(key) || listener == null) return;

        ArrayList<WeakReference<INotify>> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        // No duplicate check: a listener registered twice under one key is notified twice per
        // event.
        list.add(new WeakReference(listener));
    }

    public void post(NotifyEvent e) {
        Message msg = handler.obtainMessage();
        msg.what = 911;
        msg.obj = e;
        handler.sendMessage(msg);
    }

    /**
     * 解除注册通知监听器
     *
     * @param key      key
     * @param listener 监听回调器
     */
    public void unregister(String key, INotify listener) {
        ArrayList<WeakReference<INotify>> list = listeners.get(key);
        if (list == null) return;

        // 倒序遍历，删除元素后索引仍然有效
        for (int i = list.size() - 1; i >= 0; i--) {
            INotify l = list.get(i).get();
            // Identity comparison, so only the same listener object is removed, including every
            // duplicate of it.
            if (l != null && l == listener) {
                list.remove(i);
            }
        }
    }
}
