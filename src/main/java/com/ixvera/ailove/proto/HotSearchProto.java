/*
 * Requests the recommended hot search words from hot_search.php, with a fixed biId of
 * hot_search_word and no parameters besides the function name.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.HotSearchRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 推荐热词
 */

public class HotSearchProto extends ProtoRequest2<HotSearchRsp> {

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "hot_search.php";
        requestParams.biId = "hot_search_word";
        requestParams.put("funcName", "getHotSearchWord");
    }
}
