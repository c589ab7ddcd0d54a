/*
 * Builds an authorised POST request that creates a payment order for one membership id.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.CreatePayOrderRsp;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

/**
 * @description 创建订单
 */

public class CreateOrderReq extends ProtoRequest2<CreatePayOrderRsp> {

    public CreateOrderReq(int membershipId) {
        this.membershipId = membershipId;
    }

    private int membershipId;

    @Override
    public void configure(RequestParams params) {
        params.api = "api/v1/payment/createOrder";
        params.method = RequestMethod.POST;
        params.put("membershipId", membershipId);

        // The token is read from UserModel when configure runs, not when the request is
        // constructed.
        params.token = UserModel.getAuthorization();
    }
}
