/*
 * Builds a paged request for the usage log of one material, identified by biId, with a default
 * page size of 10.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.MaterialUsedHistoryRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 获取表情用户使用的日志
 */

public class CustomMaterialLogReq extends ProtoRequest2<MaterialUsedHistoryRsp> {

    /**
     * Material id sent as bi_id; configure also uses it to build params.biId on page 1.
     */
    private String biId;
    private int page;
    private int num;

    public CustomMaterialLogReq(String biId, int page) {
        this(biId, page, 10);
    }

    public CustomMaterialLogReq(String biId, int page, int num) {
        this.biId = biId;
        this.page = page;
        this.num = num;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiCustomMaterial.php";
        params.put("funcName", "getCustomMaterialLog");
        params.put("bi_id", biId);
        params.put("page", page);
        params.put("num", num);

        // For example, biId abc on page 1 gives getCustomMaterialLog_abc, and page 2 gives null.
        params.biId = page == 1 ? "getCustomMaterialLog_" + biId : null;
    }
}
