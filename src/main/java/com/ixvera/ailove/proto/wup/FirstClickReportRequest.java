/*
 * Reports the location of a first click to zbuser's reportFirstClick: configure packs the location
 * and a user id into a ReportFirstClickReq stored as "tReq", and decode discards the reply.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ReportFirstClickReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 首次点击后上报
 *
 */
public class FirstClickReportRequest extends WupTask<Void> {

    public static boolean flag;

    private int location;

    /**
     * The location is sent as given; no range is checked here.
     */
    public FirstClickReportRequest(int location) {
        this.location = location;
    }

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbuser";
        function.funcName = "reportFirstClick";

        ReportFirstClickReq req = new ReportFirstClickReq();
        req.tId = CommonUtils.createUserId(false);
        req.iLocation = location;
        function.put("tReq", req);
    }


    @Override
    protected Void decode(DataFrom from, int code, UniPacket packet) {
        return null;
    }

}
