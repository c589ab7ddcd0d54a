/*
 * Builds a minimal request for the search page's hot keywords, sending only the endpoint path and
 * a function name.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.HotKeywordsRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 搜索页面-热门关键词-列表
 */

public class HotKeywordsReq extends ProtoRequest2<HotKeywordsRsp> {
    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiMaterial.php";
        params.put("funcName", "getSearchKeywords");
    }
}
