/*
 * Fetches data from the zbui getBanner function and decodes it as BannerRsp. The request carries
 * only a token-free user id, so every instance sends the same call and sets the same fixed cache
 * key, getBanner. decode returns null unless the packet is present and the result code is zero or
 * more.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.BannerReq;
import com.duowan.bi.wup.ZB.BannerRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class BannerLoad extends WupTask<BannerRsp> {
    /**
    * 配置请求参数
    */
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbui";
        f.funcName = "getBanner";

        BannerReq req = new BannerReq();
        req.tId = CommonUtils.createUserIdWithoutToken();
        f.put("tReq", req);
        f.cacheKey = "getBanner";
    }

    /**
    * 解析响应结果
    */
    @Override
    protected BannerRsp decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        BannerRsp rsp = null;
        if (response != null && resultCode > -1) {
            rsp = response.getByClass("tRsp", new BannerRsp());
        }
        return rsp;
    }
}
