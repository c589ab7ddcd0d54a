package com.ixvera.ailove.me;

import android.widget.ListView;

import com.duowan.bi.wup.ZB.NotificationListRsp;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.proto.wup.NotificationListRequest;
import com.vi.network.util.CachePolicy;

import org.greenrobot.eventbus.EventBus;

import event2.UnreadCountEvent;

/**
 * The user's message list. The "ext_which_fragment" extra picks the kind, as the "me" page counts
 * them: 3 likes, 5 notifications, anything else comments.
 */
public class UserMsgMainActivity extends BaseActivity {
    private int which;
    private ReplyNotificationAdapter adapter;

    @Override
    public boolean initLayout() {
        setContentView(R.layout.user_msg_main_activity);
        which = getIntent().getIntExtra("ext_which_fragment", 5);
        setTitle(which == 5 ? R.string.str_msg_notification : R.string.str_msg_comment);
        // Notifications are bound as notices, likes and comments as replies.
        adapter = new ReplyNotificationAdapter(this, which == 5 ? 2 : 1);
        ListView listView = findViewById(R.id.msg_lv);
        listView.setEmptyView(findViewById(R.id.msg_empty_tv));
        listView.setAdapter(adapter);
        return true;
    }

    @Override
    public void initData() {
        int source = which == 5 ? 3 : (which == 3 ? 2 : 1);
        final NotificationListRequest request = new NotificationListRequest(source, 0, 0);
        requestWup(new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                NotificationListRsp rsp = response.getResult(NotificationListRequest.class);
                if (!isDestroyed() && rsp != null && rsp.vNotification != null) {
                    adapter.updateItems(rsp.vNotification, true);
                    // The list is read now: the "me" page clears its badge for this kind.
                    EventBus.getDefault().post(new UnreadCountEvent(which, rsp.vNotification.size()));
                }
            }
        }, CachePolicy.CACHE_NET, request);
    }

    @Override
    public int getPageId() {
        return 0;
    }
}
