/*
 * Reports a login to the userLogin endpoint with the uid and the device id from CommonUtils.
 * reportLogin requires a logged-in user whose uid is not -1, then sends network-only under the
 * class-hash tag. A non-negative response code only logs the server message.
 */
package com.ixvera.ailove.proto;

import com.vi.network.util.CachePolicy;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.RequestParams;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 用户登录
 */
public class UserLoginProto extends ProtoRequest2<Void> {
    public String uid;

    public UserLoginProto(String uid) {
        this.uid = uid;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "interface/public/bi/bi/userLogin";
        params.put("uid", uid);
        params.put("device_id", CommonUtils.getHdidValue());
    }

    /**
     * Protected helper that sends any request it is given, not only this class, under this class's
     * tag.
     */
    protected static void send(ProtoCallback2 callback, ProtoRequest2 request) {
        RequestFactory.createTagged(UserLoginProto.class.hashCode(), request)
                .sendWithPolicy(CachePolicy.ONLY_NET, callback);
    }

    public static void reportLogin() {
        boolean logined = UserModel.isLogined();
        if (!logined || UserModel.getUserUid() == -1) {
            return;
        }

        send(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse result) {

                // Codes of 0 and above are logged; a null or negative result produces nothing.
                if (result != null && result.code > -1) {
                    LogUtil.debug(result.message);
                }
            }
        }, new UserLoginProto(String.valueOf(UserModel.getUserUid())));
    }
}
