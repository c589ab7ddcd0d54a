/*
 * Requests member purchase information through the getMemberBuyInfo function of the member
 * endpoint, using the same name as a fixed biId.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.MemberBuyInfoRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 会员购买信息
 */

public class MemberBuyInfoProto extends ProtoRequest2<MemberBuyInfoRsp> {

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "commom/apiMember.php";
        requestParams.put("funcName", "getMemberBuyInfo");
        requestParams.biId = "getMemberBuyInfo";
    }

}
