/*
 * Fetches selected drafts from zbui's getSelectedDraft, sending just a token-less user id as
 * "tReq", always under the fixed cache key getSelectedDraft. decode parses "tRsp" into a
 * SelectedDraftRsp when a packet came with code 0 or above, and returns null otherwise.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.SelectedDraftReq;
import com.duowan.bi.wup.ZB.SelectedDraftRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 获取精选草稿
 *
 */
public class SelectedDraftRequest extends WupTask<SelectedDraftRsp> {

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbui";
        function.funcName = "getSelectedDraft";
        SelectedDraftReq req = new SelectedDraftReq();
        // The request needs no other input, so the class has no constructor or fields.
        req.tId = CommonUtils.createUserIdWithoutToken();
        function.put("tReq", req);
        function.cacheKey = "getSelectedDraft";
    }
    @Override
    protected SelectedDraftRsp decode(DataFrom from, int code, UniPacket packet) {
        if (packet != null && code > -1) {
            return packet.getByClass("tRsp", new SelectedDraftRsp());
        }
        return null;
    }

}
