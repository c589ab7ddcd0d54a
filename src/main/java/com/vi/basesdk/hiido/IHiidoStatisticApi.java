package com.vi.basesdk.hiido;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public interface IHiidoStatisticApi {

    /**
     * 发送事件上报
     *
     * @param eventId   固定事件id
     * @param pageId    页面id
     * @param resultId  固定事件id或者输入事件id
     */
    void sendEventStatistic(long eventId, String pageId, String resultId);

    /**
     * 发送固定事件上报
     *
     * @param eventId   固定事件id
     * @param pageId    页面id
     */
    void sendEventStatistic(long eventId, String pageId);

    /**
     * 上报统计内容
     */
    void sendStatisticContent(@NonNull String eventId, @NonNull Object content);

    /**
     * 获取hdid
     */
    String getHdid();

    /**
     * 获取设备id
     */
    String getDeviceId();
}
