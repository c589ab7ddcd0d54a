/*
 * Posts the given channel and a fixed app value to the checkGetAd endpoint and reads back an
 * ExternalADToggle.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.ExternalADToggle;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

public class CheckGetAdProto extends ProtoRequest2<ExternalADToggle> {

    private String channel;

    public CheckGetAdProto(String channel) {
        this.channel = channel;
    }

    @Override
    public void configure(RequestParams params) {
        // POST is set explicitly; channel is sent exactly as the caller passed it.
        params.method = RequestMethod.POST;
        params.put("app", "表白神器");
        params.api = "interface/public/bi/bi/checkGetAd";
        params.put("channel", channel);
    }
}
