/*
 * Requests the bubble tips state: configure points the request at the tips endpoint and names the
 * getBubbleTipsState function, with no other parameters.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.DavinviBubbleStateRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 气泡
 */
public class BubbleTipsStateProto extends ProtoRequest2<DavinviBubbleStateRsp> {

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "commom/apiBiuTips.php";
        requestParams.put("funcName", "getBubbleTipsState");
    }
}
