/*
 * Builds a paged request for the full home-page material download against the NORMAL address type.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.ToolMainMaterialListRsp;
import com.ixvera.ailove.net.Address.AddressType;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 首页全量下载请求
 */

public class MaterialAllReq extends ProtoRequest2<ToolMainMaterialListRsp> {

    private int page;

    public MaterialAllReq(int page) {
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "apiBiMaterialAll_new.php";
        params.addressType = AddressType.NORMAL;

        // Only page 1 sets biId, to the same string as the api path; other pages leave it as it
        // was.
        if (page == 1) {
            params.biId = "apiBiMaterialAll_new.php";
        }

        params.put("page", page);
    }
}
