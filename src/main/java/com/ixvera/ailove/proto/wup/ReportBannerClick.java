/*
 * Reports a click to the zbuser reportBannerClick function, sending the caller's click data string
 * unchanged in sStr with an id from createUserId(false).
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ReportBannerClickReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class ReportBannerClick extends WupTask<Void> {

    private String clickData;

    public ReportBannerClick(String clickData){
        this.clickData = clickData;
    }
    /**
    * 配置请求参数
    */
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbuser";
        f.funcName = "reportBannerClick";

        ReportBannerClickReq req = new ReportBannerClickReq();
        req.tId = CommonUtils.createUserId(false);
        req.sStr = clickData;
        f.put("tReq", req);
    }

    /**
    * 解析响应结果
    */
    @Override
    protected Void decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        // Nothing is read from the reply: the result type is Void, so callers get null whatever
        // the server returns.
        return null;
    }
}
