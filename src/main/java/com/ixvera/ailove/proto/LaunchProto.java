/*
 * Reports an app launch: a POST to the launch endpoint carrying the oaid given at construction,
 * with no response body expected, as the Void type shows.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

/**
 * 打开app
 */

public class LaunchProto extends ProtoRequest2<Void> {
    private String oaid;

    public LaunchProto(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "api/v1/misc/launch";
        requestParams.method = RequestMethod.POST;
        requestParams.put("oaid", oaid);
    }
}
