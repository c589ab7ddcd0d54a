/*
 * Fetches the recommend list through funcName GetRecdList as a ToolMaterialTabStripRsp under a
 * fixed biId.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.ToolMaterialTabStripRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

public class RecommendTabStripProto extends ProtoRequest2<ToolMaterialTabStripRsp> {
    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiRecommdend.php";
        // The same fixed biId is set on every call, with no page or user parameter.
        params.biId = "api_recommend";
        params.put("funcName", "GetRecdList");
    }
}
