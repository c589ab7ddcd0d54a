package com.vi.basesdk.hiido;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.belvoza.hiidostatis.defs.obj.Property;

import java.util.Map;

@Keep
public interface IHiidoStatisticCore {

    /**
     * 带扩展参数的事件上报
     *
     * @param eventId   固定事件id
     * @param pageId    页面id
     * @param resultId  结果id
     * @param extendMap 扩展参数
     */
    void sendEventStatistic(long eventId, String pageId, String resultId, Map<String, ?> extendMap);

    /**
     * 发送固定事件上报
     *
     * @param eventId  固定事件id
     * @param pageId   页面id
     * @param resultId 固定事件id或者输入事件id
     */
    void sendEventStatistic(long eventId, String pageId, String resultId);

    /**
     * 发送1级pageId上报事件
     *
     * @param eventId 固定事件id
     * @param pageId  页面id
     */
    void sendEventStatistic(long eventId, String pageId);

    /**
     * 打点上报统计
     *
     * @param pageId    页面id
     * @param resultId  结果id
     * @param propeties 属性
     */
    void sendEventStatisticProperty(long eventId, String pageId, String resultId, Property propeties);

    /**
     * 统计wup返回码
     *
     * @param returnCodeType 返回码类型
     * @param wupName        wup方法名
     * @param returnCode     返回码
     * @param costMills      耗时
     */
    void reportMatrixReturnCode(int returnCodeType, String wupName, long costMills, String returnCode);

    /**
     * 统计耗时
     *
     * @param countType 统计类型
     * @param wupName   wup方法名
     * @param domain    网址
     * @param costMills costTime in mills
     */
    void reportMatrixCount(int countType, String wupName, String domain, long costMills);

    /**
     * 手动统计内容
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

    /**
     * 获取mac
     */
    String getMac();
}
