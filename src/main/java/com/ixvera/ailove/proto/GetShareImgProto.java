/*
 * Calls GetShareImg on the doutu extension endpoint and returns a MaterialPicLockShareRsp.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.MaterialPicLockShareRsp;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

public class GetShareImgProto extends ProtoRequest2<MaterialPicLockShareRsp> {
    @Override
    public void configure(RequestParams params) {
        params.api = "doutu/apiDoutuExt.php";

        params.put("funcName", "GetShareImg");
        // Logged-out users are sent as -1; the long literal makes both branches long.
        params.put("uId", UserModel.isLogined() ? UserModel.getUserUid() : -1L);
    }
}
