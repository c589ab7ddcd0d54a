/*
 * Builds a request that unlocks one material for a user; both fields are public, so they can be
 * changed after construction and before configure runs.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 解锁素材
 */

public class UnlockMaterialReq extends ProtoRequest2<Void> {
    public String biId;
    public long uid;

    public UnlockMaterialReq(long uid, String materialId) {
        this.uid = uid;
        this.biId = materialId;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiMaterial.php";
        params.put("funcName", "unlockMaterial");
        params.put("uid", uid);
        params.put("bi_id", biId);
    }
}
