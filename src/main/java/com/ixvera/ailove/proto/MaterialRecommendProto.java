/*
 * Fetches recommended materials for a material id and type. requestRecommend builds the request
 * with a null tag and asks for it with the ONLY_NET cache policy, passing results to the caller's
 * callback.
 */
package com.ixvera.ailove.proto;

import com.vi.network.util.CachePolicy;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.RequestParams;

import java.util.List;

/**
 * 推荐物料
 */
public class MaterialRecommendProto extends ProtoRequest2<List<MaterialItem>> {

    private String type;
    private String biId;

    public MaterialRecommendProto(String biId, String type) {
        this.biId = biId;
        this.type = type;
    }

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "commom/apiMaterialDraft.php";
        requestParams.put("funcName", "GetMaterialRecommend");
        requestParams.put("type", type);
        requestParams.put("bi_id", biId);
        // e.g. type t and id 42 give biId t_42.
        requestParams.biId = type + "_" + biId;
    }


    /**
     * Starts the request at once; results come back only through the given callback.
     */
    public static void requestRecommend(String biId,String type,ProtoCallback2 protoCallback2){


        RequestFactory.createTagged(null, new MaterialRecommendProto(biId, type)).requestWithPolicy(CachePolicy.ONLY_NET, protoCallback2);

    }


}
