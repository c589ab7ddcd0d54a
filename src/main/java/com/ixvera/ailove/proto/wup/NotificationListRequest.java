/*
 * Pages through notifications from zbui's getNotificationList for one source, starting after
 * nextId, with an option to fetch only unread ones. configure builds the NotificationListReq and,
 * for the first page of a full list, sets a cache key for each source.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.NotificationListReq;
import com.duowan.bi.wup.ZB.NotificationListRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 获取通知列表
 *
 */
public class NotificationListRequest extends WupTask<NotificationListRsp> {

    public int source; //1评论，2评论被赞，3系统消息
    public long nextId;
    public int onlyUnread;

    public NotificationListRequest(int source, long nextId, int onlyUnread) {
        this.source = source;
        this.nextId = nextId;
        this.onlyUnread = onlyUnread;
    }

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbui";
        function.funcName = "getNotificationList";
        NotificationListReq req = new NotificationListReq();
        req.iSrc = this.source;
        req.iOnlyUnread = this.onlyUnread;
        req.lNextId = this.nextId;
        req.tId = CommonUtils.createUserIdWithoutToken();
        // A cache key is set only for the first page (nextId 0) of a full list. For example,
        // source 2 with nextId 0 and onlyUnread 0 gets the favour key, while nextId 15 or
        // onlyUnread 1 sets null.
        if (this.onlyUnread == 0) {
            // A source other than 1, 2 or 3 leaves cacheKey as it already was on the function.
            if (this.source == 1) {
                function.cacheKey = nextId == 0 ? "DATA_SRC_COMMENT_COMMENT_HAD_READ_notificationList" : null;
            } else if (this.source == 2) {
                function.cacheKey = nextId == 0 ? "DATA_SRC_FAVOUR_COMMENT_HAD_READ_notificationList" : null;
            } else if (this.source == 3) {
                function.cacheKey = nextId == 0 ? "DATA_SRC_SYSTEM_MSG_COMMENT_HAD_READ_notificationList" : null;
            }
        } else {
            function.cacheKey = null;
        }
        function.put("tReq", req);
    }

    @Override
    protected NotificationListRsp decode(DataFrom from, int code, UniPacket packet) {
        if (packet != null && code > -1) {
            return packet.getByClass("tRsp", new NotificationListRsp());
        }
        return null;
    }

}
