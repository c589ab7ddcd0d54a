/*
 * Reports how the app was started to zbuser's reportStartAppFrom. reportStartAppFrom builds the
 * task and sends it network-only, tagged with this class's hash code and with a callback that
 * ignores the response. configure packs the from value and a user id into a ReportStartAppFromReq
 * stored as "tReq", and decode returns null.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ReportStartAppFromReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 启动类型上报
 *
 */
public class StartAppFromReportRequest extends WupTask<Void> {

    /**
     * The start source as an int. It is separate from the DataFrom parameter in decode that is
     * also named from.
     */
    private int from;

    public StartAppFromReportRequest(int from) {
        this.from = from;
    }

    public static void reportStartAppFrom(int from) {
        StartAppFromReportRequest request = new StartAppFromReportRequest(from);
        WupMaster.newTaggedRequest(StartAppFromReportRequest.class.hashCode(), request).execute(CachePolicy.ONLY_NET, new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
            }
        });
    }

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbuser";
        function.funcName = "reportStartAppFrom";
        ReportStartAppFromReq req = new ReportStartAppFromReq();
        req.tId = CommonUtils.createUserId(false);
        req.iFrom = this.from;
        function.put("tReq", req);
    }


    @Override
    protected Void decode(DataFrom from, int code, UniPacket packet) {
        return null;
    }

}
