/*
 * Sends an operation on an item to the zbuser operateRecomItem function and decodes the reply as
 * OperateRecomItemRsp. The constructor takes type, item id and reason, in an order different from
 * the field declarations, and configure copies them into iType, sItemId and sReason along with an
 * id from createUserId(false). decode returns null on a missing packet or a negative result code.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.OperateRecomItemReq;
import com.duowan.bi.wup.ZB.OperateRecomItemRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class OperateRecomItem extends WupTask<OperateRecomItemRsp> {

    private String reason;
    private int type;
    private String itemId;

    public OperateRecomItem(int type, String itemId, String reason) {
        this.type = type;
        this.itemId = itemId;
        this.reason = reason;
    }

    /**
    * 配置请求参数
    */
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbuser";
        f.funcName = "operateRecomItem";

        OperateRecomItemReq req = new OperateRecomItemReq();
        req.tId = CommonUtils.createUserId(false);
        req.iType = type;
        req.sItemId = itemId;
        req.sReason = reason;
        f.put("tReq", req);
    }

    /**
    * 解析响应结果
    */
    @Override
    protected OperateRecomItemRsp decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        OperateRecomItemRsp rsp = null;
        if (response != null && resultCode > -1) {
            rsp = response.getByClass("tRsp", new OperateRecomItemRsp());
        }
        return rsp;
    }
}
