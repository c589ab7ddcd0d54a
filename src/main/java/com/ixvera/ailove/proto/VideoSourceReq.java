/*
 * Builds a request for a material's video source for one user, against the NORMAL address type.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.GetVideoSourceResult;
import com.ixvera.ailove.net.Address.AddressType;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 请求视频来源
 */

public class VideoSourceReq extends ProtoRequest2<GetVideoSourceResult> {

    private String biId;
    private long uid;

    public VideoSourceReq(String biId, long uid) {
        this.biId = biId;
        this.uid = uid;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiMember.php";
        params.addressType = AddressType.NORMAL;
        // biId is fixed to the api path, so it does not vary with the material or the user.
        params.biId = "commom/apiMember.php";

        params.put("funcName", "getVideoSource");
        params.put("bi_id", biId);
        params.put("uid", uid);
    }
}
