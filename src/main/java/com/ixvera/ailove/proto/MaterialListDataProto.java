/*
 * Requests a page of material list data. With no name it calls GetMaterialList, otherwise
 * MaterialListData with the name. Both send num, page and a fixed Fuchuang flag of 1.
 */
package com.ixvera.ailove.proto;

import android.text.TextUtils;

import com.ixvera.ailove.entity.MaterialListDataRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 物料列表数据
 */

public class MaterialListDataProto extends ProtoRequest2<MaterialListDataRsp> {

    private String name;
    private int num;
    private int page;

    public MaterialListDataProto(String name, int num, int page) {
        this.name = name;
        this.num = num;
        this.page = page;
    }

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "commom/apiAutoMakeMaterial.php";

        // Null is turned into an empty string, so both checks below treat it as empty.
        name = null == name ? "" : name;
        if (TextUtils.isEmpty(name)) {
            // Only an unnamed first page gets a biId, which is -GetMaterialList- because the name
            // is empty. Other pages set null, and a named request leaves biId untouched.
            requestParams.biId = page == 1 ? "-GetMaterialList-" + name : null;
        }

        if (TextUtils.isEmpty(name)) {
            requestParams.put("funcName", "GetMaterialList");
        } else {
            requestParams.put("funcName", "MaterialListData");
            requestParams.put("name", name);
        }
        requestParams.put("num", num);
        requestParams.put("page", page);
        requestParams.put("Fuchuang", 1);
    }
}
