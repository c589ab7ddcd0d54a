/*
 * Builds the zbui getAlbumList call and turns its reply into an AlbumListRsp. The constructor
 * fixes beginId, and albumName may be set afterwards, but both must be in place before configure
 * copies them into the request under tReq. decode reads tRsp only when the packet is non-null and
 * the result code is zero or more; otherwise it returns null.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.AlbumListReq;
import com.duowan.bi.wup.ZB.AlbumListRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class AlbumList extends WupTask<AlbumListRsp> {

    private long beginId;
    /**
     * Public so callers can set the album filter after construction; if left unset, the request
     * carries null.
     */
    public String albumName;

    public AlbumList() {
    }

    public AlbumList(long beginId) {
        this.beginId = beginId;
    }
    /**
     * 配置请求参数
     */
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbui";
        f.funcName = "getAlbumList";

        AlbumListReq req = new AlbumListReq();
        req.lBeginId = beginId;
        req.sAlbum = albumName;
        req.tId = CommonUtils.createUserIdWithoutToken();
        // After the request is stored, a beginId of 0 gives cache key "0_getAlbumList", and any
        // other value, such as 20, leaves cacheKey null.
        f.put("tReq", req);

        // 仅首页请求使用缓存键
        f.cacheKey = beginId == 0 ? (beginId + "_getAlbumList") : null;
    }

    /**
     * 解析响应结果
     */
    @Override
    protected AlbumListRsp decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        AlbumListRsp rsp = null;
        if (response != null && resultCode > -1) {
            rsp = response.getByClass("tRsp", new AlbumListRsp());
        }
        return rsp;
    }
}
