/*
 * Builds a request to export the signed-in user's information.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.UserInfoExportRsp;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 获取导出用户信息
 */
public class PersonalInfoExportReq extends ProtoRequest2<UserInfoExportRsp> {

    private long uid;

    public PersonalInfoExportReq() {
        // The uid is read once here, so configure sends the uid that was current at construction,
        // not at send time.
        uid = UserModel.getUserUid();
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiPersonal.php";
        params.put("funcName", "exportUserInfo");
        params.put("uid", uid);
    }
}
