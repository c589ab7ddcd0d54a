/*
 * Requests a page of materials of one type from apiBiList_cate_new.php, sending the query key as
 * type together with the page number.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.MaterialListRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * [物料]列表
 */
public class MaterialListProto extends ProtoRequest2<MaterialListRsp> {

    private String type;
    private int page;

    public MaterialListProto(String queryKey, int page) {
        this.type = queryKey;
        this.page = page;
    }

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "apiBiList_cate_new.php";
        // Only page 1 or lower gets a biId, e.g. type t gives meaterial_list_t; later pages set
        // null.
        requestParams.biId = page <= 1 ? "meaterial_list_" + type : null;
        requestParams.put("type", type);
        requestParams.put("page", page);
    }
}
