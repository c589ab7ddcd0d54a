/*
 * Message-center contract built around red-dot counters. initRedhotGroup sets up the nodes and may
 * fail with RedhotException. Counts are read or cleared per RedhotNode class or all together,
 * synAllRedhotCount requests all of them, and proServiceChannelMsg handles server-pushed messages.
 * It also creates the message list Fragment.
 */
package com.vi.baseapi.service.msgcenter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.vi.baseapi.service.protocol.YYProtocolMessage;

import redhot.RedhotNode;

@Keep
public interface IMsgCenterService {
    /**
     * 初始化所有红点节点
     */
    void initRedhotGroup() throws RedhotException;

    /**
     * 创建消息中心列表Fragment，让App层融合,父亲节点需要做redhot
     * @return 消息中心fragment
     */
    Fragment createMsgFragment(Bundle bundle);

    /**
     * 服务端推送消息到来
     */
    void proServiceChannelMsg(YYProtocolMessage msg);

    /**
     * 按类清除消息红点计数
     */
    void cleanRedhotNode(Class<? extends RedhotNode> clz);

    /**
     * 清除所有红点
     */
    void cleanAllRedhotCount();

    void cleanEnv();

    /**
     * 获取某一个节点的 红点计数
     */
    int getRedhotNodeCount(Class<? extends RedhotNode> clz);

    /**
     * 触发所有请求红点服务
     */
    void synAllRedhotCount();

    void cleanShortcutBadger(Context context);

    void forceReFreshMsgList();
}
