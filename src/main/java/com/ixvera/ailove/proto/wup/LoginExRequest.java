/*
 * Builds a "loginEx" call to the "zbui" servant and decodes its LoginRsp. configure fills a
 * LoginReq with the given UserId, or with a token-less id when none is given, plus the user and
 * channel ids from UserModel. When EventReportRequest.sent is set, it also reports whether tId
 * ended up null. decode returns "tRsp", or null on failure.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.LoginReq;
import com.duowan.bi.wup.ZB.LoginRsp;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.utils.CommonUtils;

public class LoginExRequest extends WupTask<LoginRsp> {

    /**
     * Kept from the constructor, but configure never reads it.
     */
    private int type;
    private UserId userId;

    public LoginExRequest(int type, UserId userId) {
        this.type = type;
        this.userId = userId;
    }

    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbui";
        function.funcName = "loginEx";
        LoginReq lr = new LoginReq();
        // A null userId falls back to an id built without a token.
        lr.tId = userId != null ? userId : CommonUtils.createUserIdWithoutToken();
        lr.sUserId = UserModel.getBaiduUserId();
        lr.sChannelId = UserModel.getBaiduChannelId();
        // The event goes out only after the EventReportRequest flag is set, under the tag
        // "TagProLoginEx".
        if (EventReportRequest.sent) {
            EventReportRequest.sendEvent("TagProLoginEx", "ProLogin-1 : lr.tId null : " + (lr.tId == null));
        }
        function.put("tReq", lr);
    }

    @Override
    protected LoginRsp decode(DataFrom from, int token, UniPacket up) {
        if (up == null || token <= -1) {
            return null;
        }
        return up.getByClass("tRsp", new LoginRsp());
    }
}
