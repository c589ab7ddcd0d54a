/*
 * Asks zbuser's getMsgNum for message counts, such as the unread total, for one source. configure
 * packs the source and a user id into a MsgNumReq stored as "tReq", and decode parses "tRsp" into
 * a MsgNumRsp.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.MsgNumReq;
import com.duowan.bi.wup.ZB.MsgNumRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 *
 * 获取消息数 未读数
 */
public class MsgNumRequest extends WupTask<MsgNumRsp> {

    private int source;

    public MsgNumRequest(int source) {
        this.source = source;
    }

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbuser";
        function.funcName = "getMsgNum";
        MsgNumReq req = new MsgNumReq();
        req.iSrc = source;
        req.tId = CommonUtils.createUserId(false);
        function.put("tReq", req);
    }

    @Override
    protected MsgNumRsp decode(DataFrom from, int code, UniPacket packet) {
        // Returns null when no packet arrived or the code is negative, for example -1; code 0
        // parses the reply.
        if (packet != null && code > -1) {
            return packet.getByClass("tRsp", new MsgNumRsp());
        }
        return null;
    }
}
