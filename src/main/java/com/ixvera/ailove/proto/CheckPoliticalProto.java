/*
 * Sends one keyword to the keyword filter with funcName checkPolitical and returns a
 * CheckPoliticalRsp.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.CheckPoliticalRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

public class CheckPoliticalProto extends ProtoRequest2<CheckPoliticalRsp> {

    private String keyword;

    public CheckPoliticalProto(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void configure(RequestParams params) {
        // isWrapped is set to false explicitly, while several sibling requests set it to true.
        params.isWrapped  = false;
        params.api = "keywordFilter.php";
        params.put("funcName", "checkPolitical");
        params.put("keyword", keyword);
    }
}
