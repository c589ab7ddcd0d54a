/*
 * Sends a named event with string content to zbuser's reportEvent. sendEvent logs the pair, builds
 * a task and sends it network-only, and its callback logs the response code. reportLog is a
 * null-guarded wrapper that sends a LogInfo as JSON under the type common_json_log. configure
 * copies type and content into a ReportEventReq stored as "tReq", and decode turns the reply into
 * 1 or null.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ReportEventReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.WupTask;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 上报事件
 *
 */
public class EventReportRequest extends WupTask<Integer> {

    public static boolean sent;
    /** Whether the sign-in steps report their progress as events (off unless switched on). */
    public static boolean debugEnabled;
    private String type;
    private String content;

    public EventReportRequest(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public static void warmUp() {
    }

    public static void sendEvent(String type, String content) {
        LogUtil.log("type-" + type + "; content=" + content);

        EventReportRequest request = new EventReportRequest(type, content);
        // The task is tagged with ReportUseTimeRequest's class hash code, not with this class's.
        WupMaster.newTaggedRequest(ReportUseTimeRequest.class.hashCode(), request).execute(CachePolicy.ONLY_NET, new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                LogUtil.log(response.getCode());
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
        function.funcName = "reportEvent";
        ReportEventReq req = new ReportEventReq();
        req.tId = CommonUtils.createUserId(false);
        req.sType = type;
        req.sContent = content;
        function.put("tReq", req);
    }

    public static void reportLog(LogInfo info) {
        // A null info sends nothing, so toJson is never called on null.
        if (info != null) {
            sendEvent("common_json_log", info.toJson());
        }
    }


    @Override
    protected Integer decode(DataFrom from, int code, UniPacket packet) {
        // A packet with code 0 or above yields 1. A missing packet or a negative code such as -1
        // yields null, and no fields are read from the reply.
        if (packet != null && code > -1) {
            return 1;
        }
        return null;
    }

}
