/*
 * Builds a request for one of the user's own custom materials by biId, with the reply parsed
 * directly into a MaterialItem.
 */
package com.ixvera.ailove.proto;

import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 获取用户自己的自定义表情
 */

public class OwnCustomMaterialReq extends ProtoRequest2<MaterialItem> {

    private String biId;

    public OwnCustomMaterialReq(String biId) {
        this.biId = biId;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiCustomMaterial.php";
        params.put("funcName", "getOwnCustomMaterial");
        params.put("bi_id", biId);

        // biId is always set here, once per material, since this request has no paging.
        params.biId = "getOwnCustomMaterial_" + biId;
    }
}
