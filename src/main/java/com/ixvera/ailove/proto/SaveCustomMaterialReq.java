/*
 * Builds a POST request that saves a custom material: image, preview, background, layout JSON and
 * owner, plus whether it is a template.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.SaveCustomMaterialRsp;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

/**
 * 保存自定义表情图
 */

public class SaveCustomMaterialReq extends ProtoRequest2<SaveCustomMaterialRsp> {

    /**
     * Held as a String here, unlike the long uId used by CustomMaterialListReq.
     */
    private String uId;
    private String biImg;
    private String previewImg;
    private String background;
    private String jsonData;
    private boolean isTemplate;

    /**
     * Argument order differs from field order: previewImg is second and uid fifth, so callers must
     * follow the signature.
     */
    public SaveCustomMaterialReq(String biImg, String previewImg, String background, String jsonData, String uid, boolean isTemplate) {
        this.biImg = biImg;
        this.background = background;
        this.previewImg = previewImg;
        this.jsonData = jsonData;
        this.uId = uid;
        this.isTemplate = isTemplate;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiCustomMaterial.php";
        params.method = RequestMethod.POST;

        params.put("funcName", "SaveCustomMaterial392");
        params.put("bi_img", biImg);
        params.put("bi_preview_img", previewImg);
        params.put("bi_background", background);
        params.put("json_data", jsonData);
        params.put("uId", uId);
        // The boolean is sent as the text 1 or 0.
        params.put("is_mk_template", isTemplate ? "1" : "0");
    }
}
