/*
 * Sends a user base-info change to the "zbui" servant's setUserInfo function. Callers assign
 * baseInfo, mode and location on the public fields before the task runs; configure copies them
 * into a ModUserInfoReq along with the id from createUserId(true). decode returns the "tRsp"
 * ModUserInfoRsp, or null on failure.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.Location;
import com.duowan.bi.wup.ZB.ModUserInfoReq;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class SetUserBaseRequest extends WupTask<ModUserInfoRsp> {

	public UserBase baseInfo;
	public int mode;
	/**
	 * Sent as tLoc. A null field goes out as null, since configure does not check it.
	 */
	public Location location;


	@Override
	public void configure(WupFunction function) {
		function.servantName = "zbui";
		function.funcName = "setUserInfo";

		ModUserInfoReq req = new ModUserInfoReq();
		req.tId = CommonUtils.createUserId(true);
		req.tBase = baseInfo;
		req.eMod = mode;
		req.tLoc = location;

		function.put("tReq", req);
	}

	@Override
	protected ModUserInfoRsp decode(DataFrom from, int token, UniPacket up) {
		if (up == null || token <= -1) {
			return null;
		}
		return up.getByClass("tRsp", new ModUserInfoRsp());
	}


}
