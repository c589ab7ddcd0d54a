/*
 * Queries an order's result by posting bi_id and uid to the getOrderResultForApp route with
 * isWrapped set, decoding a GetPayResult.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.GetPayResult;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

public class GetOrderResultProto extends ProtoRequest2<GetPayResult> {
    private String biId;
    private long userId;

    public GetOrderResultProto(String biId, long userId) {
        this.biId = biId;
        this.userId = userId;
    }

    @Override
    public void configure(RequestParams params) {
        // The route is passed as the r query parameter inside api itself.
        params.api = "app/index.php?r=wechatpay/getOrderResultForApp";
        params.method = RequestMethod.POST;
        params.isWrapped = true;
        params.put("bi_id", biId);
        params.put("uid", userId);
    }
}
