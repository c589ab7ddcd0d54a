/*
 * Builds a paged request for Christmas cap materials, sending the page, a fixed page size of 10
 * and the OS name.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.GetChristmasCapRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 圣诞帽素材
 */

public class ChristmasCapReq extends ProtoRequest2<GetChristmasCapRsp> {

    private int page;

    public ChristmasCapReq(int page) {
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiFont.php";
        params.put("funcName", "getChristmasCap");
        params.put("page", page);
        params.put("num", 10);
        params.put("os", "Android");
        // biId is set for page 1 or lower, so page 0 also gets it; any later page gets null.
        params.biId = page > 1 ? null : "getChristmasCap";
    }
}
