/*
 * Requests a list from the zbui getBarList function and decodes it as BarListRsp, or null when the
 * packet is missing or the result code is negative.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.BarListReq;
import com.duowan.bi.wup.ZB.BarListRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class BarList extends WupTask<BarListRsp> {

    private int from;
    /**
    * 配置请求参数
    */
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbui";
        f.funcName = "getBarList";

        BarListReq req = new BarListReq();
        req.iFrom = from;
        req.tId = CommonUtils.createUserIdWithoutToken();

        f.put("tReq", req);
        // The key includes from, so each starting value gets its own cache entry; with from at its
        // default 0, the key is getBarList-0.
        f.cacheKey = "getBarList-" + from;
    }

    /**
    * 解析响应结果
    */
    @Override
    protected BarListRsp decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        BarListRsp rsp = null;
        if (response != null && resultCode > -1) {
            rsp = response.getByClass("tRsp", new BarListRsp());
        }
        return rsp;
    }
}
