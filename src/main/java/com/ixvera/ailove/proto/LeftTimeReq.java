/*
 * Builds a GET request with no parameters for the remaining time of a limited-time activity,
 * parsed as a FestivalCountdown.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.FestivalCountdown;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

/**
 * 获取限时活动剩余时间
 */

public class LeftTimeReq extends ProtoRequest2<FestivalCountdown> {

    @Override
    public void configure(RequestParams params) {
        params.method = RequestMethod.GET;
        params.api = "interface/public/bi/bi/getLeftTime";
    }
}
