/*
 * Builds a paged request for materials the user has bought; no page size is sent.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.MaterialListRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 获取用户已购买的表情列表
 */

public class UserBoughtMaterialsReq extends ProtoRequest2<MaterialListRsp> {
    private int page;
    private long uid;

    public UserBoughtMaterialsReq(long uid, int page) {
        this.page = page;
        this.uid = uid;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiMember.php";
        // Only page 1 gets a biId, and it is the same for every uid.
        params.biId = page == 1 ? "getUserBuyMaterials" : null;
        params.put("funcName", "getUserBuyMaterials");
        params.put("uid", uid);
        params.put("page", page);
    }
}
