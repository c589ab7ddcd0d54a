/*
 * Fetches an IP list from zbui's getIpList. configure sends only a token-less user id as "tReq".
 * decode parses "tRsp" into an IpInfoRsp when a packet arrived with code 0 or above, and returns
 * null otherwise.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.IpInfoReq;
import com.duowan.bi.wup.ZB.IpInfoRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 获取ip列表
 *
 */
public class IpListRequest extends WupTask<IpInfoRsp> {

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbui";
        function.funcName = "getIpList";
        IpInfoReq req = new IpInfoReq();
        req.tId = CommonUtils.createUserIdWithoutToken();
        function.put("tReq", req);
    }
    @Override
    protected IpInfoRsp decode(DataFrom from, int code, UniPacket packet) {
        // A code of -1 or lower, or no packet, gives null, so callers must handle a null result.
        if (packet != null && code > -1) {
            return packet.getByClass("tRsp", new IpInfoRsp());
        }
        return null;
    }
}
