/*
 * Builds a POST request that saves a generated image URL for a user; the function name travels in
 * the api path's query string, not as a parameter.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

/**
 * 保存生成的表情图
 */

public class SaveMakeTemplateImgReq extends ProtoRequest2<Void> {
    private long uId;
    private String imgUrl;

    public SaveMakeTemplateImgReq(long uId, String imgUrl) {
        this.uId = uId;
        this.imgUrl = imgUrl;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "doutu/apiComment.php?funcName=SaveMakeTemplateImg";
        params.method = RequestMethod.POST;

        params.put("uId", uId);
        params.put("imgUrl", imgUrl);
    }
}
