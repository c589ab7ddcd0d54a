/*
 * Gives the statistics SDK the current user id, taken from AppContext.getUid.
 */
package com.vi.basesdk.hiido;

import com.belvoza.hiidostatis.api.OnStatisListener;

import app.AppContext;

/**
 * 统计监听器 提供当前用户uid
 *
 */
class StatisListenerImpl implements OnStatisListener {
    @Override
    public long getCurrentUid() {
        return AppContext.getUid();
    }
}
