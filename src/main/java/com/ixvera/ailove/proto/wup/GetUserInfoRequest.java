/*
 * Fetches one user's profile from the "zbui" servant's getUseInfo function. The target user id
 * comes from the constructor and is sent as lUserId, next to the caller's own id in tId. decode
 * returns the "tRsp" UserInfoRsp, or null when the call fails.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.UserInfoReq;
import com.duowan.bi.wup.ZB.UserInfoRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class GetUserInfoRequest extends WupTask<UserInfoRsp> {

    private long userId;

	public GetUserInfoRequest(long userId) {
		this.userId = userId;
	}

	@Override
	public void configure(WupFunction function) {
        function.servantName = "zbui";
        function.funcName = "getUseInfo";
        // The target id is part of the key, so each user gets its own entry; for example, id 42
        // gives "user_info_rsp_42".
        function.cacheKey = "user_info_rsp_" + userId;

        UserInfoReq req = new UserInfoReq();
        req.tId = CommonUtils.createUserIdWithoutToken();
        // lUserId is the user being looked up; tId identifies the caller.
        req.lUserId = userId;
        function.put("tReq", req);
    }

    @Override
    protected UserInfoRsp decode(DataFrom from, int token, UniPacket up) {
        if (up == null || token <= -1) {
            return null;
        }
        return up.getByClass("tRsp", new UserInfoRsp());
    }


}
