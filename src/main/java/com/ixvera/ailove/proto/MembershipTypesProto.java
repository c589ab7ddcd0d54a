/*
 * Queries the available membership types from the user endpoint, naming the function
 * membershipTypes and using a fixed biId of getMembershipTypes.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.MemberShipTypesRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 查询会员类型
 */

public class MembershipTypesProto extends ProtoRequest2<MemberShipTypesRsp> {
    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "api/v1/user/membershipTypes";
        requestParams.put("funcName", "membershipTypes");
        requestParams.biId = "getMembershipTypes";
    }
}
