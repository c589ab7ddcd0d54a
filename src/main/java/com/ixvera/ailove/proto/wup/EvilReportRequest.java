/*
 * Reports a target to zbui's reportEvil with a reason and a type, then tells the user the outcome
 * in a toast. reportEvil builds the task and sends it network-only. configure packs the reason,
 * the type, the target and extra ids and a user id into a ReportEvilReq stored as "tReq". decode
 * parses "tRsp" into a ReportEvilRsp, which the callback reads back through the response.
 */
package com.ixvera.ailove.proto.wup;

import android.text.TextUtils;

import com.duowan.bi.wup.ZB.ReportEvilReq;
import com.duowan.bi.wup.ZB.ReportEvilRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.view.ToastHelper;

/**
 * 上报恶心
 *
 */
public class EvilReportRequest extends WupTask<ReportEvilRsp> {
    /**
     * 被举报id
     */
    private long targetId;
    //原因
    private int reason;
    private int type;
    private long extraId;

    public EvilReportRequest(int reason, int type, long targetId, long extraId) {
        this.reason = reason;
        this.type = type;
        this.targetId = targetId;
        this.extraId = extraId;
    }

    public static void reportEvil(int reason, int type, long targetId, long extraId) {
        EvilReportRequest request = new EvilReportRequest(reason, type, targetId, extraId);
        // Sent with a null tag. The callback looks up both the result code and the decoded result
        // by this class.
        WupMaster.newTaggedRequest(null, request).execute(CachePolicy.ONLY_NET, new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                int code = response.getResultCode(EvilReportRequest.class);
                ReportEvilRsp rsp = response.getResult(EvilReportRequest.class);
                // A negative code or a missing result (decode returns null when the packet is
                // absent or the code is below 0) shows the failure text. Otherwise the server's
                // sMsg is shown when it is non-empty, and the fixed success text covers an empty
                // or null sMsg.
                if (code < 0 || rsp == null) {
                    ToastHelper.showSuccess("举报失败");
                } else {
                    if (TextUtils.isEmpty(rsp.sMsg)) {
                        ToastHelper.showSuccess("举报成功");
                    } else {
                        ToastHelper.showSuccess(rsp.sMsg);
                    }
                }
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
        function.servantName = "zbui";
        function.funcName = "reportEvil";
        ReportEvilReq req = new ReportEvilReq();
        req.tId = CommonUtils.createUserId(false);
        req.iReason = reason;
        req.iType = type;
        req.lId = targetId;
        req.lExId = extraId;
        function.put("tReq", req);
    }


    @Override
    protected ReportEvilRsp decode(DataFrom from, int code, UniPacket packet) {
        if (packet != null && code > -1) {
            return packet.getByClass("tRsp", new ReportEvilRsp());
        }
        return null;
    }
}
