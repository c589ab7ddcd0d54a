/*
 * Routes a political check response to the listener held by PoliticalCheckUtil. Transport failures
 * and negative result codes go to onPoliticalFailure; other results go to onPoliticalSuccess.
 */
package com.ixvera.ailove.utils;

import com.ixvera.ailove.entity.CheckPoliticalRsp;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.CheckPoliticalProto;

/**
 * Handle political check result
 */
class PoliticalCheckCallback implements ProtoCallback2 {
    @Override
    public void onResponse(ProtoResponse response) {

    	if (response.code >= ErrorCode.CODE_OK) {
			CheckPoliticalRsp rsp = response.getData(CheckPoliticalProto.class);
			// A null payload with a successful transport code calls neither listener method.
			if (rsp != null) {
				if (rsp.code < 0) {
					PoliticalCheckUtil.getListener().onPoliticalFailure(rsp.msg);
				} else {
					PoliticalCheckUtil.getListener().onPoliticalSuccess();
				}
			}

		} else {
			PoliticalCheckUtil.getListener().onPoliticalFailure("已中断\n请检查网络链接");
		}
    }
}
