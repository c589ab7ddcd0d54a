/*
 * Reports an ad view for a material: the constructor signs the material id, the platform and the
 * current user id once, and configure sends the ids, that signature and the os.
 */
package com.ixvera.ailove.proto;

import com.dralavo.commonutil.util.SignUtil;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestParams;

/**
 * 广告监测协议
 */
public class LogWatchAdProto extends ProtoRequest2<Void> {

    private String biId;
    private String adId;
    private String sign;

    public LogWatchAdProto(String biId, String adId) {
        this.biId = biId;
        this.adId = adId;
        // The uid is read at construction and appears only in the signed content, not as a
        // parameter, e.g. bi_id:42&call_from:Android&uid:7.
        String content = "bi_id:" + biId
            + "&call_from:" + "Android"
            + "&uid:" + UserModel.getUserUid();
        this.sign = SignUtil.sign(content);
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "/interface/public/bi/bi/logWatchAd";
        params.put("bi_id", biId);
        params.put("ad_id", adId);
        params.put("sign", sign);
        params.put("os", "Android");
    }
}
