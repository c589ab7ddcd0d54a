/*
 * Builds a request for the current user's info, authorised by the token read from UserModel when
 * configure runs.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.GetUserInfoRsp;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 获取用户信息
 */

public class UserInfoReq2 extends ProtoRequest2<GetUserInfoRsp> {
    @Override
    public void configure(RequestParams params) {
        params.api = "api/v1/user/getInfo";
        params.token = UserModel.getAuthorization();
    }
}
