/*
 * Fetches the main message list from zbuser's getNotifyMsg, starting at beginId. configure packs
 * the id and a user id into a NotifyMsgReq stored as "tReq", and decode parses "tRsp" into a
 * NotifyMsgRsp or returns null.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.NotifyMsgReq;
import com.duowan.bi.wup.ZB.NotifyMsgRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 *
 * 获取消息主列
 */
public class NotifyMsgRequest extends WupTask<NotifyMsgRsp> {

    private long beginId;

    public NotifyMsgRequest(long beginId) {
        this.beginId = beginId;
    }

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbuser";
        function.funcName = "getNotifyMsg";
        NotifyMsgReq req = new NotifyMsgReq();
        req.lBeginId = beginId;
        req.tId = CommonUtils.createUserId(false);
        function.put("tReq", req);
        // The first load (beginId 0 or below) gets a key built from the token-less user id plus
        // _getNotifyMsg, so each user id gets its own key. Later pages, such as beginId 30, get
        // null.
        function.cacheKey = beginId <= 0 ? CommonUtils.createUserIdWithoutToken() + "_getNotifyMsg" : null;

    }

    @Override
    protected NotifyMsgRsp decode(DataFrom from, int code, UniPacket packet) {
        if (packet != null && code > -1) {
            return packet.getByClass("tRsp", new NotifyMsgRsp());
        }
        return null;
    }
}
