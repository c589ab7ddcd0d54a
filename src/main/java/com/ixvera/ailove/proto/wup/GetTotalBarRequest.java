/*
 * Fetches total-bar data from the "zbui" servant's getTotalBar function. The request carries only
 * the user id and uses the fixed cache key "_getTotalBar". decode returns the "tRsp" TotalBarRsp.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.TotalBarReq;
import com.duowan.bi.wup.ZB.TotalBarRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class GetTotalBarRequest  extends WupTask<TotalBarRsp>{

	@Override
	public void configure(WupFunction function) {

		function.servantName = "zbui";
		function.funcName = "getTotalBar";

        TotalBarReq req = new TotalBarReq();
        req.tId = CommonUtils.createUserIdWithoutToken();
        // The key has no user part, so every user maps to the same cache entry.
        function.cacheKey = "_getTotalBar";
		function.put("tReq", req);
	}

	@Override
	protected TotalBarRsp decode(DataFrom from, int token, UniPacket up) {
		// Unlike its sibling requests, this checks only for a missing packet; a negative code
		// still decodes "tRsp".
		if(up != null) {
			return up.getByClass("tRsp", new TotalBarRsp());
		}
		return null;
	}



}
