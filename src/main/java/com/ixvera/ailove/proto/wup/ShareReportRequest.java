/*
 * Reports a share to zbui's reportShare with the share type, the destination and a string id, plus
 * a token-less user id, and returns whether the call came through.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ShareReportReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 分享上报
 *
 */
public class ShareReportRequest extends WupTask<Boolean> {

    private int type;
    private int shareDest;
    private String biId;

    public ShareReportRequest(int type, int shareDest, String biId) {
        this.type = type;
        this.shareDest = shareDest;
        this.biId = biId;
    }

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbui";
        function.funcName = "reportShare";
        ShareReportReq req = new ShareReportReq();
        req.iType = type;
        req.iShareDest = shareDest;
        req.sBiId = biId;
        req.tId = CommonUtils.createUserIdWithoutToken();
        function.put("tReq", req);
    }
    @Override
    protected Boolean decode(DataFrom from, int code, UniPacket packet) {
        // Returns false rather than null on a missing packet or a negative code, so the result is
        // always a non-null Boolean; code 0 gives true.
        if (packet != null && code > -1) {
            return true;
        }
        return false;
    }
}
