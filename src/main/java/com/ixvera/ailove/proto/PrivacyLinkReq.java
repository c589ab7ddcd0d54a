/*
 * Builds a request for the privacy-policy link using the getLink function with link_type privacy
 * and no user data.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.UpdatePrivacyRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 获取隐私政策链接
 */

public class PrivacyLinkReq extends ProtoRequest2<UpdatePrivacyRsp> {
    @Override
    public void configure(RequestParams params) {
        params.api="commom/apiMaterial.php";
        params.put("funcName","getLink");
        params.put("link_type","privacy");
    }
}
