/*
 * Asks the personal endpoint whether an alert applies to the current user's uid and the app's
 * installed versionName, and returns a CheckPromotionAlertRsp.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.CheckPromotionAlertRsp;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;
import com.ixvera.ailove.utils.CommonUtils;

public class CheckPromotionAlertProto extends ProtoRequest2<CheckPromotionAlertRsp> {
    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiPersonal.php";

        params.put("funcName", "checkAlert");
        // The uid and version are read inside configure rather than stored on the object.
        params.put("uid", UserModel.getUserUid());
        params.put("version", CommonUtils.getPackageInfo().versionName);
    }
}
