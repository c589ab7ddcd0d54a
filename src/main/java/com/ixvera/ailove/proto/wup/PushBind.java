/*
 * Binds a channel through the zbui pushBind function as a fire-and-forget call. bindPush and
 * bindPushFull build a PushBind and run it network-only with a callback that ignores the reply, so
 * no caller learns the outcome; bindPush sends a null user id. configure copies type, channel id
 * and user id into PushBindReq with an id from createUserId(false), and decode reduces the reply
 * to true for a non-null packet with a result code of zero or more, and false otherwise.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.PushBindReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 关联推送
 */
public class PushBind extends WupTask<Boolean> {
    /**
     * 类型
     */
    private int type;
    private String userId;
    private String channelId; // 关联id

    public static void bindPush(int type, String channelId){
        bindPushFull(type, channelId, null);
    }

    public static void bindPushFull(int type, String channelId, String userId){
        PushBind bind = new PushBind(type, channelId, userId);
        // Every push-bind request carries the same tag, the class hash code, and the empty
        // callback discards the result.
        WupMaster.newTaggedRequest(PushBind.class.hashCode(), bind).execute(CachePolicy.ONLY_NET, new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
            }
        });
    }

    /**
     * Parameter order is type, channelId, userId, while the field declarations list userId before
     * channelId; both strings are plain String, so swapped arguments would not fail to compile.
     */
    public PushBind(int type, String channelId, String userId) {
        this.type = type;
        this.userId = userId;
        this.channelId = channelId;
    }

    /**
    * 配置请求参数
    */
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbui";
        f.funcName = "pushBind";

        PushBindReq req = new PushBindReq();
        req.tId = CommonUtils.createUserId(false);
        req.sChannelId = channelId;
        req.iType = type;
        req.sUserId = userId;
        f.put("tReq", req);
    }

    /**
    * 解析响应结果
    */
    @Override
    protected Boolean decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        if (response != null && resultCode > -1) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
}
