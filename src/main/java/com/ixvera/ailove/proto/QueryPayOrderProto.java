/*
 * Posts an order number to the payment queryOrder endpoint and decodes a QueryPayOrderRsp.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.QueryPayOrderRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

public class QueryPayOrderProto extends ProtoRequest2<QueryPayOrderRsp> {
    private String orderNo;

    @Override
    public void configure(RequestParams params) {
        // Uses a versioned path rather than one of the php endpoints the other requests use.
        params.api = "api/v1/payment/queryOrder";
        params.method = RequestMethod.POST;

        params.put("orderNo", orderNo);
    }
}
