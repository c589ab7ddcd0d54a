/*
 * Asks the zbui getBarInfo function about the bar whose id is passed to the constructor, and
 * decodes the reply as BarRsp. The no-argument constructor leaves the id at 0, and configure sends
 * that value as is. decode returns the tRsp payload only for a non-null packet with a result code
 * of zero or more, otherwise null.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.BarReq;
import com.duowan.bi.wup.ZB.BarRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class BarInfo2 extends WupTask<BarRsp> {
    private int barId;

    public BarInfo2() {
    }

    public BarInfo2(int barId) {
        this.barId = barId;
    }

    // 配置请求参数
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbui";
        f.funcName = "getBarInfo";

        BarReq req = new BarReq();
        req.tId = CommonUtils.createUserIdWithoutToken();
        req.iBarId = barId;
        f.put("tReq", req);
    }

    /**
     * 解析响应结果
     */
    @Override
    protected BarRsp decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        BarRsp rsp = null;
        if (response != null && resultCode > -1) {
            rsp = response.getByClass("tRsp", new BarRsp());
        }

        return rsp;
    }
}
