/*
 * Builds a request for the scrolling hot-search words with a fixed biId and no paging, so every
 * instance configures the same way.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.HotSearchRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 热门搜索滚动词
 */

public class HotSearchScrollReq extends ProtoRequest2<HotSearchRsp> {

    @Override
    public void configure(RequestParams params) {
        params.api = "hot_search.php";
        params.biId = "hot_search_scroll";

        params.put("funcName", "getHotSearchScroll");
    }
}
