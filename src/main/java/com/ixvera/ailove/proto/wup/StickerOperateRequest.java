/*
 * Reports an operation on a sticker to zbuser's reportStickerOperate. reportStickerOperate builds
 * the task from the source, the sticker id, the operation and the flag, and sends it network-only,
 * untagged and with a null callback. configure packs these values with a token-less user id into a
 * StickerOperateReq stored as "tReq", and decode drops the reply.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.StickerOperateReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 素材操作上报
 *
 */
public class StickerOperateRequest extends WupTask<Void> {

    private int from;
    private String stickerId;
    private int op;
    private int flag;

    public StickerOperateRequest(int from, String stickerId, int op, int flag) {
        this.from = from;
        this.stickerId = stickerId;
        this.op = op;
        this.flag = flag;
    }

    public static void reportStickerOperate(int from, String stickerId, int op, int flag) {
        StickerOperateRequest request = new StickerOperateRequest(from, stickerId, op, flag);
        // Uses newRequest rather than a tagged request and passes no callback, so nothing here
        // sees the outcome.
        WupMaster.newRequest(request).execute(CachePolicy.ONLY_NET, null);
    }

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbuser";
        function.funcName = "reportStickerOperate";
        StickerOperateReq req = new StickerOperateReq();
        req.tId = CommonUtils.createUserIdWithoutToken();
        req.sStickerId = stickerId;
        req.iOp = op;
        req.iFrom = from;
        req.iFlag = flag;
        function.put("tReq", req);
    }


    @Override
    protected Void decode(DataFrom from, int code, UniPacket packet) {
        return null;
    }

}
