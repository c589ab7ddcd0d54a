/*
 * Fetches the photo wall from zbui's getPhotoWall, with only a user id in "tReq" and a fixed cache
 * key, and parses "tRsp" into a PhotoWallRsp.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.PhotoWallReq;
import com.duowan.bi.wup.ZB.PhotoWallRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 获取照片墙
 */
public class PhotoWallRequest extends WupTask<PhotoWallRsp> {

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbui";
        function.funcName = "getPhotoWall";
        PhotoWallReq req = new PhotoWallReq();
        req.tId = CommonUtils.createUserId(false);
        function.put("tReq", req);
        // The key is the same for every call and holds no user id, unlike the per-user key of the
        // message list.
        function.cacheKey = "getPhotoWall";
    }
    @Override
    protected PhotoWallRsp decode(DataFrom from, int code, UniPacket packet) {
        if (packet != null && code > -1) {
            return packet.getByClass("tRsp", new PhotoWallRsp());
        }
        return null;
    }
}
