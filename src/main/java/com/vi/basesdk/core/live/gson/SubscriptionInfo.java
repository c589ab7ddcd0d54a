package com.vi.basesdk.core.live.gson;

import com.yy.mobile.util.DontProguardClass;

/**
 * 关注列表
 */
@DontProguardClass
public class SubscriptionInfo {
    /**
     * liveTime is an int here but a long in BaseLiveItemInfo, so copying between them needs a
     * cast.
     */
    public int liveSource;//直播来源
    public long ssid;//子频道ID
    public long sid;//频道ID
    public String thumb;//封面地址
    public long liveId;//直播ID
    public String liveName;//直播的标题主题
    public int liveTime;//直播时长
    public long start;//开播时间
    public int users;//直播人数
    public int liveType;//直播类型
    public int trueLoveLv;
    public String stageName;
    public String liveDesc;//开播描述
    public int nameStyle;
    public int specificRecommend; //指定房间推荐

}
