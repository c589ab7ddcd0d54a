/*
 * Shows a search box whose hint cycles through hot search words; tapping the box or the icon opens
 * the search screen with the current hint. loadHotSearch requests the words with this view's hash
 * code as the tag. The response callback replaces the word queue when it gets a non-empty list
 * and, on a network response, starts rotation or sets a default hint. Rotation runs a task on a
 * Handler every ten seconds that moves the front word to the back, and stopRotation removes the
 * pending run and cancels the request.
 */
package com.ixvera.ailove.tool.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.entity.HotSearchRsp;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.HotSearchProto;
import com.ixvera.ailove.proto.HotSearchScrollReq;
import com.ixvera.ailove.tool.SearchActivity;
import com.ixvera.ailove.utils.AppContextUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class ToolTopBar extends RelativeLayout implements View.OnClickListener {

    private final EditText keywordEdit;
    private final ImageView searchIcon;
    /**
     * Queue of hint words: the front entry is the next hint shown, and each shown word moves to
     * the back.
     */
    private LinkedList<String> hotWords = new LinkedList<>();
    private HotSearchRotateTask rotateTask;
    private Handler handler;
    private Activity activity;
    private boolean paused = false;

    public ToolTopBar(Context context) {
        this(context, null);
    }

    public ToolTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.tool_topbar_layout, this);
        // The activity is what SearchActivity.start receives on clicks.
        activity = AppContextUtils.getActivityFromContext(context);
        keywordEdit = this.findViewById(R.id.keyword_et);
        searchIcon = this.findViewById(R.id.search_iv);

        keywordEdit.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
    }

    public void loadHotSearch() {
        RequestFactory.createTagged(this.hashCode(), new HotSearchScrollReq()).request(CachePolicy.CACHE_NET, new HotSearchResponseCallback(this));
    }

    private void startRotation() {
        // The handler is created once and the task again after a stop; later calls only schedule the next run.
        if (null == this.handler) {
            this.handler = new Handler();
        }
        if (null == this.rotateTask) {
            this.rotateTask = new HotSearchRotateTask(this);
        }
        scheduleNext();
    }

    /**
     * Nulling the task makes the next startRotation build a fresh one; the handler is kept.
     */
    public void stopRotation() {
        if (this.handler != null) {
            this.handler.removeCallbacks(rotateTask);
            rotateTask = null;
        }

        RequestFactory.cancelByTag(hashCode());
    }

    // Shows the next hot word as the hint every ten seconds
    private void scheduleNext() {
        this.handler.postDelayed(rotateTask, 10000);
    }

    private void setSearchEditHint(String word) {
        keywordEdit.setHint(word);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.keyword_et) {
            SearchActivity.start(activity, keywordEdit.getHint().toString(), false);
        } else if (id == R.id.search_iv) {
            SearchActivity.start(activity, keywordEdit.getHint().toString(), true);
        }
    }

    private static class HotSearchRotateTask extends WeakHolder<ToolTopBar> implements Runnable {

        public HotSearchRotateTask(ToolTopBar ref) {
            super(ref);
        }

        @Override
        public void run() {
            ToolTopBar ref = getReference();
            if (null != ref && null != ref.hotWords && ref.hotWords.size() > 0) {
                // For example, words [a, b, c] show a and become [b, c, a]; an empty word is
                // removed and not added back.
                String first = ref.hotWords.removeFirst();
                if (!TextUtils.isEmpty(first)) {
                    ref.setSearchEditHint(first);
                    ref.hotWords.addLast(first);
                }

                // Rescheduling happens only here, so the cycle stops once the bar is gone or the
                // queue is empty.
                ref.scheduleNext();
            }
        }

    }

    private static class HotSearchResponseCallback extends WeakHolder<ToolTopBar> implements ProtoCallback2 {
        public HotSearchResponseCallback(ToolTopBar ref) {
            super(ref);
        }

        @Override
        public void onResponse(ProtoResponse resp) {
            ToolTopBar ref = getReference();
            if (null != ref && !ref.paused) {

                HotSearchRsp rsp = resp.getData(HotSearchProto.class);

                // A negative code or a missing payload leaves the current words in place.
                if (resp.code >= 0 && null != rsp) {
                    ArrayList<String> list = rsp.list;
                    if (null != list && list.size() > 0) {
                        // Only a non-empty list replaces the queue, so an empty network result
                        // keeps words from an earlier cached response.
                        ref.hotWords.clear();
                        ref.hotWords.addAll(rsp.list);
                    }
                }

                // Only a network response starts rotation or sets the fallback hint; a cached one
                // just fills the queue.
                if (resp.from == DataFrom.Net) {
                    if (ref.hotWords.size() > 0) {
                        ref.startRotation();
                    } else {
                        ref.setSearchEditHint("搜索你想要的模板");
                    }
                }
            }
        }
    }
}
