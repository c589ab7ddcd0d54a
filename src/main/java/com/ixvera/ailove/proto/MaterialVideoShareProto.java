/*
 * Shares a generated video: a POST to upload.php on the VIDEO_SHARE address carrying the user id,
 * the material id and the video URL.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.MaterialVideoShareRsp;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.Address.AddressType;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

/**
 * 分享视频
 */

public class MaterialVideoShareProto extends ProtoRequest2<MaterialVideoShareRsp> {

    private String biId;
    private String videoUrl;
    private long uid;

    public MaterialVideoShareProto(String biId, String videoUrl) {
        this.biId = biId;
        this.videoUrl = videoUrl;
        // The uid is read once here from the profile's tId. If the profile or tId is null, it
        // stays 0 and 0 is sent.
        if (UserModel.getUserProfile() != null && UserModel.getUserProfile().tId != null) {
            uid = UserModel.getUserProfile().tId.lUid;
        }
    }

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.addressType = AddressType.VIDEO_SHARE;
        requestParams.method = RequestMethod.POST;
        requestParams.api = "upload.php";
        requestParams.put("uid",uid);
        requestParams.put("bi_id", biId);
        requestParams.put("video_url", videoUrl);

    }
}
