/*
 * Builds a paged request for the material list of one small type category.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.MaterialListRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 获取表情列表
 */

public class MaterialListByCateReq extends ProtoRequest2<MaterialListRsp> {

    private int page;
    private String smallType;

    public MaterialListByCateReq(String smallType, int page) {
        this.smallType = smallType;
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "apiBiList_cate_new.php";
        // Page 1 or below gets a biId per category, for example type cat gives meaterial_list_cat;
        // later pages get null.
        params.biId = page > 1 ? null : "meaterial_list_" + smallType;

        params.put("small_type", smallType);
        params.put("page", page);
    }
}
