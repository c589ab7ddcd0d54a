/*
 * Fetches one material's details, read as a MaterialItem: the id is sent as bid, and the biId is
 * detail_ plus the id, e.g. detail_42.
 */
package com.ixvera.ailove.proto;

import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * [物料]详情
 */
public class MaterialDetailProto extends ProtoRequest2<MaterialItem> {

    private String biId;

    public MaterialDetailProto(String biId) {
        this.biId = biId;
    }

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "apiBiList_cate_new.php";
        requestParams.biId = "detail_" + biId;
        requestParams.put("bid", biId);
    }
}
