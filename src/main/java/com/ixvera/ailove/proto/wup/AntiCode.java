/*
 * Requests a code from the zbui getAntiCode function, identifying the user with an id built
 * without a token. configure stores the request under tReq, and decode returns the tRsp payload as
 * AntiCodeRsp, or null when the packet is missing or the result code is negative.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.AntiCodeReq;
import com.duowan.bi.wup.ZB.AntiCodeRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class AntiCode  extends WupTask<AntiCodeRsp> {
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbui";
        f.funcName = "getAntiCode";

        AntiCodeReq req = new AntiCodeReq();
        req.tId = CommonUtils.createUserIdWithoutToken();

        f.put("tReq", req);
    }

    @Override
    protected AntiCodeRsp decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        AntiCodeRsp rsp = null;
        if (response != null && resultCode > -1) {
            rsp = response.getByClass("tRsp", new AntiCodeRsp());
        }
        return rsp;
    }
}
