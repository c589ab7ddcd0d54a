/*
 * Sends a GET with funcName customMaterialReported for one material, given by bi_id, and one user
 * id, and decodes the reply as a Boolean.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

public class CustomMaterialReportedProto extends ProtoRequest2<Boolean> {
    private long userId;
    private String biId;

    /**
     * Both values are stored unchanged and are only sent when configure runs.
     */
    public CustomMaterialReportedProto(long userId, String biId) {
        this.userId = userId;
        this.biId = biId;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiCustomMaterial.php";
        params.method = RequestMethod.GET;
        params.put("funcName", "customMaterialReported");
        params.put("uId", userId);
        params.put("bi_id", biId);
    }
}
