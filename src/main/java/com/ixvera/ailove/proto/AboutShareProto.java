/*
 * Calls apiBi_about.php with no parameters and isWrapped set, returning an AboutShareRsp.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.AboutShareRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

public class AboutShareProto extends ProtoRequest2<AboutShareRsp> {
    @Override
    public void configure(RequestParams params) {
        params.api = "apiBi_about.php";
        params.isWrapped = true;
    }
}
