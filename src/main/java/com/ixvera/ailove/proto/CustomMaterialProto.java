/*
 * Fetches user info and usage counts for one custom material, identified by the id given at
 * construction and sent as bi_id.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.MaterialAuthorRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 自定义物料
 */

public class CustomMaterialProto extends ProtoRequest2<MaterialAuthorRsp> {

    private String biId;

    public CustomMaterialProto(String biId) {
        this.biId = biId;
    }

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "commom/apiCustomMaterial.php";
        requestParams.put("funcName", "getUserInfoAndDoTimes");
        requestParams.put("bi_id", biId);
        // Prefixing the id gives each material its own biId, e.g. id 42 gives
        // apiCustomMaterial_42.
        requestParams.biId = "apiCustomMaterial_" + biId;
    }
}
