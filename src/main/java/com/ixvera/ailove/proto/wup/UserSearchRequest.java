/*
 * Searches users by keyword through zbuser's searchUser. The keyword comes from setKeyword;
 * configure packs it with a user id into a SearchUserReq stored as "tReq", and decode parses
 * "tRsp" into a SearchUserRsp or returns null.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.SearchUserReq;
import com.duowan.bi.wup.ZB.SearchUserRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 搜索用户
 *
 */
public class UserSearchRequest extends WupTask<SearchUserRsp> {
    private String keyword;

    /**
     * Must be called before configure runs, since configure reads the field. If it is never
     * called, sKeyword is sent as null.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbuser";
        function.funcName = "searchUser";
        SearchUserReq req = new SearchUserReq();
        req.sKeyword = keyword;
        req.tId = CommonUtils.createUserId(false);
        function.put("tReq", req);
    }

    @Override
    protected SearchUserRsp decode(DataFrom from, int code, UniPacket packet) {
        if (packet != null && code > -1) {
            return packet.getByClass("tRsp", new SearchUserRsp());
        }
        return null;
    }
}
