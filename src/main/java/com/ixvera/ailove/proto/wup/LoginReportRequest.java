/*
 * Reports a sign-in attempt, with its type and result code, to zbuser's reportLogin. reportLogin
 * builds the task and sends it network-only, tagged with this class's hash code and with an empty
 * callback. configure packs the type, the result and a user id into a ReportLoginReq stored as
 * "tReq", and decode only logs the reply code.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ReportLoginReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.WupTask;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 登陆上报
 *
 */
public class LoginReportRequest extends WupTask<Void> {

    private int type;
    private int result;

    public LoginReportRequest(int type, int result) {
        this.type = type;
        this.result = result;
    }

    public static void reportLogin(int type, int result) {
        LoginReportRequest request = new LoginReportRequest(type, result);
        // The callback does nothing with the response, so any outcome is dropped here.
        WupMaster.newTaggedRequest(LoginReportRequest.class.hashCode(), request).execute(CachePolicy.ONLY_NET, new ProtoCallback() {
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
        function.funcName = "reportLogin";
        ReportLoginReq req = new ReportLoginReq();
        req.tId = CommonUtils.createUserId(false);
        req.iType = type;
        req.iResult = result;
        function.put("tReq", req);
    }


    @Override
    protected Void decode(DataFrom from, int code, UniPacket packet) {
        // Logs the code only for a packet with code 0 or above. The result is null in every case,
        // since the task type is Void.
        if (packet != null && code > -1) {
            LogUtil.log("code: " + code);
        }
        return null;
    }

}
