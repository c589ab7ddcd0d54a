/*
 * Reports an error event and its message to the zbuser servant's reportErrorInfo function.
 * reportError builds the task and sends it network-only with no callback. configure packs the
 * event type, the message and a user id into a ReportErrorReq stored as "tReq", and decode ignores
 * the reply.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ReportErrorReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 错误代码上报
 *
 */
public class ErrorReportRequest extends WupTask<Void> {

    private int eventType;
    private String message;

    public ErrorReportRequest(int eventType, String msg) {
        this.eventType = eventType;
        this.message = msg;
    }

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbuser";
        function.funcName = "reportErrorInfo";
        ReportErrorReq req = new ReportErrorReq();
        // Passes true to createUserId, unlike the other tasks alongside it, which pass false or
        // call createUserIdWithoutToken.
        req.tId = CommonUtils.createUserId(true);
        req.iEventType = eventType;
        req.sMsg = message;
        function.put("tReq", req);
    }

    public static void reportError(int eventType, String msg) {
        WupMaster.newRequest(new ErrorReportRequest(eventType, msg)).execute(CachePolicy.ONLY_NET, null);
    }

    @Override
    protected Void decode(DataFrom from, int code, UniPacket packet) {
        return null;
    }
}
