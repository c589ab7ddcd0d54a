/*
 * Loads one draft by id from the zbui getDraft function and decodes it as DraftRsp. The id is
 * fixed at construction and copied into lDraftId during configure, together with a token-free user
 * id. decode hands back the tRsp payload, or null when the packet is missing or the result code is
 * below zero.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.DraftReq;
import com.duowan.bi.wup.ZB.DraftRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class Draft2 extends WupTask<DraftRsp> {
    /**
    * 草稿id
    */
    private long draftId;

    public Draft2(long draftId) {
        this.draftId = draftId;
    }

    /**
    * 配置请求参数
    */
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbui";
        f.funcName = "getDraft";

        DraftReq req = new DraftReq();
        req.tId = CommonUtils.createUserIdWithoutToken();
        req.lDraftId = draftId;
        f.put("tReq", req);
    }

    /**
    * 解析响应结果
    */
    @Override
    protected DraftRsp decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        DraftRsp rsp = null;
        if (response != null && resultCode > -1) {
            rsp = response.getByClass("tRsp", new DraftRsp());
        }
        return rsp;
    }
}
