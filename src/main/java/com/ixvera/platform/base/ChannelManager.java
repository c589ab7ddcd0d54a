/*
 * Holds one static, registration-ordered list of login channels and sends requests through a
 * chosen one. register adds channels, initAll must then find at least one and calls init on each
 * in order, and send or sendOnChannel hand the request to the channel at an index. The list is
 * static, so every caller of getInstance, and the static register, share the same channels.
 */
package com.ixvera.platform.base;

import java.util.LinkedList;
import java.util.List;

import app.request.Request2;

public class ChannelManager {
    /**
     * channels
     */
    private static List<IYYLoginLiteChannel> channels = new LinkedList<>();
    // 单例模式
    private volatile static ChannelManager instance;


    public static void register(IYYLoginLiteChannel channel) {
        if (channel == null) {
            return;
        }

        // contains uses equals, so a channel already present is ignored and keeps its original
        // index.
        if (channels.contains(channel)) {
            return;
        }

        channels.add(channel);
    }

    public static ChannelManager getInstance() {
        // Double-checked locking: the volatile field lets callers skip the lock once the instance
        // exists.
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通过index索引到对应的channel
     * @param index 注册顺序中的索引，超出范围时返回null
     */
    public IYYLoginLiteChannel getChannel(int index) {
        if (index >= channels.size()) {
            return null;
        }
        return channels.get(index);
    }
    // 通过类型索引到对应的channel
    public IYYLoginLiteChannel getChannelByType(ChannelType type) {
        if (type==null){
            return null;
        }
        // Returns the earliest registered channel whose type is the same object as type, or null
        // when none matches.
        for (IYYLoginLiteChannel channel : channels) {
            if (channel.getChannelType() == type) {
                return channel;
            }
        }
        return null;
    }

    public void initAll() {
        // Having no registered channel counts as a setup error, so this throws rather than
        // returning quietly.
        if (channels.isEmpty()) {
            throw new IllegalArgumentException("lack of IYYLoginLiteChannel");
        }

        for (IYYLoginLiteChannel channel : channels) {
            channel.init();
        }
    }

    private ChannelManager() {

    }
    /**
     * 在第一个channel上发请求，callback或request为空时返回-1
     */
    public long send(Request2 request, Callback callback) {
        return sendOnChannel(0, request, callback);
    }

    /**
     * 在特定的channel上发请求
     * @param index channel的索引，例如0就是使用第一个，1则使用第2个
     */
    public long sendOnChannel(int index, Request2 request, Callback callback) {
        // An empty registry throws here before any -1 check, unlike a too-large index, which
        // returns -1.
        if (channels.isEmpty()) {
            throw new IllegalArgumentException("lack of IYYLoginLiteChannel,please init one");
        }

        IYYLoginLiteChannel theChannel = getChannel(index);
        if (theChannel == null || callback == null || request == null) {
            return -1;
        }

        return theChannel.send(request, callback);
    }
}
