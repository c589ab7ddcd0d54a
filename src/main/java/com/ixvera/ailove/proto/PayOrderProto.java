/*
 * Creates a payment order: a wrapped POST to the unified order route carrying the product id, the
 * device info and the user id.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.GetPayOrderRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

/**
 * 创建支付单
 */

public class PayOrderProto extends ProtoRequest2<GetPayOrderRsp> {

    private String biId;
    private String deviceInfo;
    private long uid;

    public PayOrderProto(String productId, String deviceInfo, long uId) {
        // The product id is kept as biId and sent as bi_id.
        this.biId = productId;
        this.deviceInfo = deviceInfo;
        this.uid = uId;
    }

    @Override
    public void configure(RequestParams requestParams) {
        // The route is part of the api path itself, as an r query parameter.
        requestParams.api = "app/index.php?r=wechatpay/unifiedorder";
        requestParams.method = RequestMethod.POST;
        requestParams.isWrapped = true;

        requestParams.put("bi_id", biId);
        requestParams.put("device_info", deviceInfo);
        requestParams.put("uid", uid );
    }

}
