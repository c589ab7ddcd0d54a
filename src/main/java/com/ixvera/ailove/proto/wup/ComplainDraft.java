/*
 * Files a complaint against a draft through the zbui complainDraft function and reports only
 * whether the call went through. The public draftId must be set before configure runs. decode
 * reads no payload: it returns true for a non-null packet with a result code of zero or more, and
 * false otherwise.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ComplainDraftReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class ComplainDraft extends WupTask<Boolean> {
    public long draftId;

    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbui";
        f.funcName = "complainDraft";

        ComplainDraftReq req = new ComplainDraftReq();
        req.tId = CommonUtils.createUserId(true);
        req.lDraftId = draftId;

        f.put("tReq", req);
    }

    @Override
    protected Boolean decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        if (response != null && resultCode > -1) {
            return true;
        }
        return false;
    }
}
