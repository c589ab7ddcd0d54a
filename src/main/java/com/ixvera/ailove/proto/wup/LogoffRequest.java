/*
 * Tells the "zbui" servant's logoff function that the current user is logging off, identified by
 * an id built without a token. decode returns the "tRsp" LogoffRsp, or null on a missing packet or
 * a negative result code.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.LogoffReq;
import com.duowan.bi.wup.ZB.LogoffRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class LogoffRequest extends WupTask<LogoffRsp> {
	@Override
	public void configure(WupFunction function) {
		function.servantName = "zbui";
		function.funcName = "logoff";
		LogoffReq req = new LogoffReq();
        req.tId = CommonUtils.createUserIdWithoutToken();
		function.put("tReq", req);
	}

	@Override
	protected LogoffRsp decode(DataFrom from, int resultCode, UniPacket up) {
		if (up == null || resultCode <= -1) {
			return null;
		}
		return up.getByClass("tRsp", new LogoffRsp());
	}
}
