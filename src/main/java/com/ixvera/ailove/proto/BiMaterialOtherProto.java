/*
 * Pages through another user's materials by user id, page number and page size, and returns a
 * BiMaterialAllRsp.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.BiMaterialAllRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

public class BiMaterialOtherProto extends ProtoRequest2<BiMaterialAllRsp> {
    private String userId;
    private int page;
    private int num;

    public BiMaterialOtherProto(String userId, int page) {
        // The page size defaults to 10 when the caller gives none.
        this(userId, page, 10);
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "apiBiMaterialOther.php";
        params.put("uId",userId);
        params.put("page",page);
        params.put("num",num);

        // 第一页使用缓存
        if (page == 1) {
            params.biId = "apiBiMaterialOther";
        } else {
            // Set to null explicitly rather than left alone, so pages after the first carry no
            // cache id.
            params.biId = null;
        }
    }
    public BiMaterialOtherProto(String userId, int page, int num) {
        this.userId = userId;
        this.page = page;
        this.num = num;
    }
}
