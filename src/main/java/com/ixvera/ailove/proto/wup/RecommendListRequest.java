/*
 * Pages the recommendation list from zbuser's getRecommendList starting at beginId, sending the
 * token-less user id and the sanitized client id with each request. decode parses "tRsp" into a
 * RecommendListRsp or returns null.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.RecommendListReq;
import com.duowan.bi.wup.ZB.RecommendListRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 获取推荐列表
 *
 */
public class RecommendListRequest extends WupTask<RecommendListRsp> {

    private long beginId;

    public RecommendListRequest(long beginId) {
        this.beginId = beginId;
    }

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbuser";
        function.funcName = "getRecommendList";
        RecommendListReq req = new RecommendListReq();
        req.lBeginId = beginId;
        req.tId = CommonUtils.createUserIdWithoutToken();
        req.sOldGuid = CommonUtils.getSanitizedClientId();
        // Only beginId 0 gets the fixed key getRecommendList. Any other value, including a
        // negative one, sets null; for example, beginId 40 sets null.
        function.cacheKey = beginId != 0 ? null : "getRecommendList";
        function.put("tReq", req);
    }

    @Override
    protected RecommendListRsp decode(DataFrom from, int code, UniPacket packet) {
        if (packet != null && code > -1) {
            return packet.getByClass("tRsp", new RecommendListRsp());
        }
        return null;
    }

}
