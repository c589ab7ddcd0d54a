/*
 * Fetches VIP information from the "zbui" servant's getVipInfo function. The request carries only
 * the id built by createUserId(false). decode returns the "tRsp" VipInfoRsp, or null on a missing
 * packet or a negative result code.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.VipInfoReq;
import com.duowan.bi.wup.ZB.VipInfoRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class GetVipInfoRequest extends WupTask<VipInfoRsp>{

	@Override
	public void configure(WupFunction function) {
        function.servantName = "zbui";
        function.funcName = "getVipInfo";

        VipInfoReq req = new VipInfoReq();
        req.tId = CommonUtils.createUserId(false);
        function.put("tReq", req);
	}

	@Override
	protected VipInfoRsp decode(DataFrom from, int token, UniPacket up) {

		if (up == null || token <= -1) {
			return null;
		}
		return  up.getByClass("tRsp", new VipInfoRsp());
	}

}
