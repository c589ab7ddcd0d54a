/*
 * Builds a paged request for a user's recently used materials, with a default of 10 per page.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.MaterialListRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 获取最近使用表情列表
 */

public class UsedMaterialListReq extends ProtoRequest2<MaterialListRsp> {
    private long uId;
    private int page;
    private int num;

    public UsedMaterialListReq(long uId, int page) {
        this(uId, page, 10);
    }

    public UsedMaterialListReq(long uId, int page, int num) {
        this.uId = uId;
        this.page = page;
        this.num = num;
    }

    @Override
    public void configure(RequestParams params) {
        // Same endpoint file as SaveUsedMaterialReq, but here the function name is sent as a
        // parameter instead of in the path.
        params.api = "commom/apiMaterialDraft.php";
        params.put("funcName", "GetUsedMaterial");
        params.put("uId", uId);
        params.put("page", page);
        params.put("num", num);

        // Page 1 gets a per-user biId, for example uId 7 gives GetUsedMaterial_7; other pages get
        // null.
        params.biId = page == 1 ? "GetUsedMaterial_" + uId : null;
    }
}
