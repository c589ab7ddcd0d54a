/*
 * Runs a WUP call that shares a draft. Callers set draftId and getTime, configure packs them with
 * a generated user id into a request under tReq, and decode reads the reply from the tRsp slot.
 */
package com.ixvera.ailove.proto;

import com.duowan.bi.wup.ZB.ShareDraftReq;
import com.duowan.bi.wup.ZB.ShareDraftRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class ShareDraftCall extends WupTask<ShareDraftRsp> {

    public long draftId;
    public int getTime;


    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbui";
        function.funcName = "shareDraft";

        ShareDraftReq req = new ShareDraftReq();
        req.lDraftId = draftId;
        req.tId = CommonUtils.createUserId(true);
        req.iGetTime = getTime;

        function.put("tReq", req);
    }

    @Override
    protected ShareDraftRsp decode(DataFrom dataFrom, int ret, UniPacket uniPacket) {
        // Without a packet there is nothing to read, so null is returned.
        if (uniPacket != null) {
            return uniPacket.getByClass("tRsp", new ShareDraftRsp());
        }

        return null;
    }
}
