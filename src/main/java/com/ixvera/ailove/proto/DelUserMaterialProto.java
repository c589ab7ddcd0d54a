/*
 * Deletes one of a user's custom materials with a GET to the custom-material endpoint, sending
 * funcName delUserMaterial, uId and bi_id, and decodes the reply as a Boolean.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

public class DelUserMaterialProto extends ProtoRequest2<Boolean> {
    private long userId;
    private String biId;

    public DelUserMaterialProto(long userId, String biId) {
        this.userId = userId;
        this.biId = biId;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiCustomMaterial.php";
        // Uses the same endpoint and parameters as the reported-material request; only funcName
        // differs.
        params.method = RequestMethod.GET;
        params.put("funcName", "delUserMaterial");
        params.put("uId", userId);
        params.put("bi_id", biId);
    }
}
