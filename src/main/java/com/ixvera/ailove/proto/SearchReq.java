/*
 * Builds a paged keyword search request with isWrapped explicitly turned on.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.SearchRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 搜索关键字
 */

public class SearchReq extends ProtoRequest2<SearchRsp> {

    private String keyword;
    private int page;

    /**
     * The keyword is sent as given; this class does not check it for null or empty values.
     */
    public SearchReq(String keyword, int page) {
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "search.php";
        params.isWrapped = true;

        params.put("keyword", keyword);
        params.put("page", page);
    }
}
