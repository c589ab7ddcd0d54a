/*
 * Builds a signed request that claims a free material for the signed-in user. The constructor
 * captures the uid and computes the signature, and configure sends them with the material id,
 * device id and app version.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.MaterialListRsp;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;
import com.ixvera.ailove.utils.CommonUtils;
import com.dralavo.commonutil.util.SignUtil;

/**
 * 免费抢表情功能接口
 */

public class GiveFreeMaterialReq extends ProtoRequest2<MaterialListRsp> {

    private long uid;

    private String biId;

    private String sign;

    public GiveFreeMaterialReq(String biId) {
        this.biId = biId;
        // uid and sign are fixed at construction, so a request built before the user changes still
        // carries the earlier uid.
        uid = UserModel.getUserUid();

        String signText = "bi_id:" + biId + "&call_from:Android&uid:" + uid;
        sign = SignUtil.sign(signText);
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiMember.php";
        params.put("funcName", "giveFreeMaterial");
        params.put("uid", uid);
        params.put("sign", sign);
        params.put("bi_id", biId);

        params.put("device_id", CommonUtils.getHdidValue());
        params.put("version", CommonUtils.getVersionName());
    }
}
