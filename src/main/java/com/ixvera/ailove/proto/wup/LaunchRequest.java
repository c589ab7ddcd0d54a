/*
 * Sends the app's version string to the "zbui" servant's launch function. decode returns the
 * server's "tRsp" LaunchRsp, or null when the packet is absent or the result code is negative.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.LaunchReq;
import com.duowan.bi.wup.ZB.LaunchRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class LaunchRequest extends WupTask<LaunchRsp> {
	@Override
	public void configure(WupFunction function) {
		function.servantName = "zbui";
		function.funcName = "launch";

		LaunchReq req = new LaunchReq();
		// No user id is set here; the request carries only the version from CommonUtils.
		req.sVersion = CommonUtils.getVersionInfo();
		function.put("tReq", req);
	}

	@Override
	protected LaunchRsp decode(DataFrom from, int resultCode,
			UniPacket uniPacket) {
		if (uniPacket == null || resultCode <= -1) {
			return null;
		}
		return uniPacket.getByClass("tRsp", new LaunchRsp());
	}
}
