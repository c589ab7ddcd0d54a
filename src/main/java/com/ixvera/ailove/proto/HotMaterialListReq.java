/*
 * Builds a paged request for the hot materials ranking, sending the page, the app version name and
 * the OS.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.HotMaterialListRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 热门表情列表
 */

public class HotMaterialListReq extends ProtoRequest2<HotMaterialListRsp> {

    private int page;

    public HotMaterialListReq(int page) {
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "apiHot.php";
        // biId is set for page 1 and below; later pages get null.
        params.biId = page > 1 ? null : "hot_material_list";

        params.put("page", page);
        // The version name is read from the package info each time configure runs.
        params.put("version", CommonUtils.getPackageInfo().versionName);
        params.put("funcName", "getTopRank");
        params.put("os", "Android");
    }
}
