/*
 * Posts a material id and a user id to the wechatpay GetOrderResult route with isWrapped set, and
 * returns a GetPayResult.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.GetPayResult;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

/**
 * 用户取得订单详情
 */
public class GetOrderResultLegacyProto extends ProtoRequest2<GetPayResult> {
    private String biId;
    private long userId;

    public GetOrderResultLegacyProto(String biId, long userId) {
        this.biId = biId;
        this.userId = userId;
    }

    @Override
    public void configure(RequestParams params) {
        // The route is carried in the r query parameter inside api; it is the only difference from
        // GetOrderResultProto.
        params.api = "app/index.php?r=wechatpay/GetOrderResult";
        params.method = RequestMethod.POST;
        params.isWrapped = true;
        params.put("bi_id", biId);
        params.put("uid", userId);
    }
}
