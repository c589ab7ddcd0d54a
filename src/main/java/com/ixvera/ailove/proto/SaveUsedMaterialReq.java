/*
 * Records a material as recently used by the signed-in user. The static helper checks login,
 * builds the request with the current uid and sends it, logging only on success, while configure
 * fills the POST body.
 */
package com.ixvera.ailove.proto;

import android.text.TextUtils;

import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;
import com.dralavo.commonutil.util.LogUtil;

/**
 * 保存最近使用的表情
 */

public class SaveUsedMaterialReq extends ProtoRequest2<Void> {
    private long uId;
    private String biId;
    private String biName;
    private String biImg;
    private String cateType;

    public SaveUsedMaterialReq(long uId, String biId, String biName, String biImg, String cateType) {
        this.uId = uId;
        this.biId = biId;
        this.biName = biName;
        this.biImg = biImg;
        this.cateType = cateType;
    }

    public static void saveUsedMaterial(String biId, String biName,String biImg, String cateType) {
        // Returns silently when not logged in or when no profile exists, so nothing is sent and no
        // callback runs.
        if (!UserModel.isLogined() || null == UserModel.getUserProfile()) {
            return;
        }

        long uid = UserModel.getUserUid();

        RequestFactory.create(new SaveUsedMaterialReq(uid, biId, biName, biImg, cateType))
                .request(new ProtoCallback2() {
                    @Override
                    public void onResponse(ProtoResponse protoResponse) {
                        // A null response or a negative code is ignored; code 0 counts as success.
                        if (protoResponse != null && protoResponse.code >= 0) {
                            LogUtil.log("请求成功");
                        }
                    }
                });
    }

    @Override
    public void configure(RequestParams params) {
        params.method = RequestMethod.POST;
        // The function name rides in the path's query string rather than in the body.
        params.api = "/commom/apiMaterialDraft.php?funcName=SaveUsedMaterial";
        params.put("uId", uId);
        params.put("bi_id", biId);
        params.put("bi_name", biName);
        params.put("bi_img", biImg);

        // bi_cate_type is left out when cateType is null or empty.
        if (!TextUtils.isEmpty(cateType)) {
            params.put("bi_cate_type", cateType);
        }
    }
}
