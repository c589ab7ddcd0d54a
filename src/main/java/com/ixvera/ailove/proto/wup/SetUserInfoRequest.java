/*
 * Updates the user's profile through the "zbui" servant's setUserInfo function. Three constructors
 * take either an explicit UserId or one from createUserId(true); the SMS-code form fixes the mode
 * at 2. configure sends only the profile's tBase, the mode and the SMS code, and stamps the
 * encoded hdid onto the id. decode returns the "tRsp" ModUserInfoRsp.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ModUserInfoReq;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class SetUserInfoRequest extends WupTask<ModUserInfoRsp> {

    private UserId userId;
	private int mode;
	private UserProfile profile;
	private String smsCode;

	public SetUserInfoRequest(UserId userId, UserProfile profile, int mode) {
		this.userId = userId;
		this.profile = profile;
		this.mode = mode;
	}

	public SetUserInfoRequest(UserProfile profile, int mode) {
		this(CommonUtils.createUserId(true), profile, mode);
	}

	public SetUserInfoRequest(UserProfile profile, String smsCode) {
		// Chaining through this(...) sets the mode to 2 before the SMS code is stored.
		this(CommonUtils.createUserId(true), profile, 2);
		this.smsCode = smsCode;
	}

	@Override
	public void configure(WupFunction function) {
		function.servantName = "zbui";
		function.funcName = "setUserInfo";

		ModUserInfoReq req = new ModUserInfoReq();
		req.tId = userId;
		// profile must be non-null, since its tBase is read here.
		req.tBase = profile.tBase;
		req.sSMSCode = smsCode;
		req.eMod = mode;
		// vGuid is written into the UserId object held by this request, so a UserId passed by the
		// caller is changed as well. A null id skips the stamp.
		if (req.tId != null) {
			req.tId.vGuid = CommonUtils.getEncodedHdid();
		}
		function.put("tReq", req);
	}

	@Override
	protected ModUserInfoRsp decode(DataFrom from, int token, UniPacket up) {
		// Only a missing packet gives null; a negative code still decodes "tRsp".
		if (up == null) {
			return null;
		}
		return up.getByClass("tRsp", new ModUserInfoRsp());
	}
}
