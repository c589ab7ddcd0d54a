package com.ixvera.ailove.utils;

import com.duowan.bi.wup.ZB.MsgNumRsp;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.proto.wup.MsgNumRequest;
import com.vi.network.util.CachePolicy;

/**
 * Fetches the logged-in user's unread message counts and hands them, by kind and in total, to
 * the count callback on the main thread.
 */
public class UnreadMsgUtil {

    public interface UnreadMsgCountCallback {
        void onUnreadMsgCountCallback(UnreadMsgCounts counts, int total);
    }

    private UnreadMsgCountCallback countCallback;

    public void setCountCallback(UnreadMsgCountCallback countCallback) {
        this.countCallback = countCallback;
    }

    /** Logged out, every count is 0 and nothing is requested. */
    public void refresh() {
        if (!UserModel.isLogined()) {
            deliver(new UnreadMsgCounts());
            return;
        }
        WupMaster.newTaggedRequest(this, new MsgNumRequest(0)).start(CachePolicy.ONLY_NET, new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                MsgNumRsp rsp = response.getResult(MsgNumRequest.class);
                if (rsp != null) {
                    UnreadMsgCounts counts = new UnreadMsgCounts();
                    counts.momentCount = rsp.iCommentMsgNum;
                    counts.privateMsgCount = rsp.iChatMsgNum;
                    counts.receivedLikeCount = rsp.iFavorMsgNum;
                    counts.newFansCount = rsp.iFansMsgNum;
                    counts.notificationCount = rsp.iNotifyMsgNum + rsp.iSystemMsgNum;
                    deliver(counts);
                }
            }
        });
    }

    private void deliver(UnreadMsgCounts counts) {
        if (countCallback != null) {
            countCallback.onUnreadMsgCountCallback(counts, counts.momentCount + counts.privateMsgCount
                    + counts.receivedLikeCount + counts.newFansCount + counts.notificationCount);
        }
    }
}
