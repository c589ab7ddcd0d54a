/*
 * Reports that a user made a subscription-locked material. reportMaterialLog filters on the item
 * and login state, then sendWithCallback sends the request network-only under this class's tag,
 * and the callback logs the server message on success.
 */
package com.ixvera.ailove.proto;

import com.vi.network.util.CachePolicy;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.RequestParams;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.dralavo.commonutil.util.LogUtil;

/**
 * 用户制作表情上报
 */

public class UserMaterialLogReq extends ProtoRequest2<Void> {

    public String userId;

    public MaterialItem materialItem;

    public UserMaterialLogReq(String userId, MaterialItem mateItem) {
        this.userId = userId;
        materialItem = mateItem;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "interface/public/bi/bi/userMakeMateriallog";
        params.put("uid", userId);

        params.put("device_id", CommonUtils.getHdidValue());
    }


    /**
     * Sends any given request under this class's tag with the ONLY_NET policy.
     */
    protected static void sendWithCallback(ProtoCallback2 callback, ProtoRequest2 req) {
        RequestFactory.createTagged(UserMaterialLogReq.class.hashCode(), req).requestWithPolicy(CachePolicy.ONLY_NET, callback);
    }

    public static void reportMaterialLog(final MaterialItem item) {
        if (item == null) {
            return;
        }
        // Only items that MaterialFlagUtils reports as subscription locked are reported; all
        // others return without sending.
        if (! MaterialFlagUtils.isSubscriptionLocked(item)) {
            return;
        }

        // A uid of -1 counts as no user, even when logged in.
        if (! UserModel.isLogined() || UserModel.getUserUid() == -1) {
            return;
        }

        sendWithCallback(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse protoResponse) {
                // Codes of 0 and above count as success; null responses and negative codes are
                // dropped silently.
                if (protoResponse != null && protoResponse.code > -1) {
                    LogUtil.log(protoResponse.message);
                }
            }
        }, new UserMaterialLogReq(String.valueOf(UserModel.getUserUid()), item));
    }
}
