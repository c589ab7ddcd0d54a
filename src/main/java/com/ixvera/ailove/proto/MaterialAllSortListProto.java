/*
 * Fetches the full category list from apiCateList.php with a fixed biId and no request parameters.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.ProGetMaterialAllSortListRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 所有分类
 */

public class MaterialAllSortListProto extends ProtoRequest2<ProGetMaterialAllSortListRsp> {
    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "apiCateList.php";
        requestParams.biId = "ProGetMaterialAllSortList";
    }
}
