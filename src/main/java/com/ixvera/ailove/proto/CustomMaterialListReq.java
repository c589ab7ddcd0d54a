/*
 * Builds a paged request for a user's custom materials; the short constructor fixes the page size
 * at 10.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.MaterialListRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 获取用户自定义表情列表
 */

public class CustomMaterialListReq extends ProtoRequest2<MaterialListRsp> {
    private long uId;
    /**
     * Sent unchanged as the visit parameter.
     */
    private String visit;
    private int page;
    private int num;

    public CustomMaterialListReq(long uId, String visit, int page) {
        this(uId, visit, page, 10);
    }

    public CustomMaterialListReq(long uId, String visit, int page, int num) {
        this.uId = uId;
        this.visit = visit;
        this.page = page;
        this.num = num;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiCustomMaterial.php";
        params.put("funcName", "getCustomMaterial");
        params.put("uId", uId);
        params.put("visit", visit);
        params.put("page", page);
        params.put("num", num);

        // Only page 1 gets a biId, keyed by user: uId 42 gives getCustomMaterial_42, and every
        // other page gets null.
        params.biId = page == 1 ? "getCustomMaterial_" + uId : null;
    }
}
