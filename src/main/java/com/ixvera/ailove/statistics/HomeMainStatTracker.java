/*
 * Reports newly visible home-screen beans on one background HandlerThread, in batches of two.
 * track hands the visible map to the handler, which skips keys it has already seen, queues the
 * rest and reports a full batch as soon as one forms. seenBeans is then cut back to the keys in
 * that latest map, so a bean that leaves view and comes back is reported again. All queue and
 * seenBeans work runs on the handler thread except clearAll.
 */
package com.ixvera.ailove.statistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import app.valbevik.ValbeVikTracker;

import com.vi.basesdk.pojo.BrowserBean;
import com.ixvera.ailove.LazyHolder;
import com.ixvera.ailove.entity.ValbeVikRsp;
import com.belvoza.hiidostatis.api.HiidoSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Reports visible beans on a background thread, in batches.
 */
public class HomeMainStatTracker {

    /**
     * Built on the first getInstance call, which also starts the thread; getInstance passes null
     * as the unused argument.
     */
    private static LazyHolder<HomeMainStatTracker, Void> instanceHolder =
            new LazyHolder<HomeMainStatTracker, Void>() {
        @Override
        protected HomeMainStatTracker create(Void arg0) {
            return new HomeMainStatTracker();
        }
    };
    private TrackerHandler handler;
    private HandlerThread thread = new HandlerThread("home_main_back_thread", Process.THREAD_PRIORITY_BACKGROUND);;

    private HomeMainStatTracker() {
        thread.start();
        // The looper exists only after start, so thread.start() must come first; 2 is the batch
        // size.
        handler = new TrackerHandler(thread.getLooper(), 2);
    }

    public static HomeMainStatTracker getInstance() {
        return instanceHolder.get(null);
    }

    public void clear() {
        handler.clearAll();
    }

    public void track(HashMap<String, BrowserBean> visibleBeans) {
        // Passes the caller's map itself, not a copy, and the handler thread reads it later.
        handler.post(visibleBeans);
    }

    private static class TrackerHandler extends Handler {

        private int batchSize;
        private HashMap<String, BrowserBean> seenBeans = new HashMap<String, BrowserBean>();
        private LinkedList<BrowserBean> queue = new LinkedList<BrowserBean>();
        TrackerHandler(Looper looper, int n) {
            super(looper);
            batchSize = n;
        }

        private void flushBatch() {
            // Reports exactly batchSize beans and leaves any remainder queued. For example, with
            // size 2 and new beans a, b and c, adding b reports a and b, while c waits until one
            // more new bean arrives.
            if (queue.size() >= batchSize) {
                int i = batchSize;
                while (0 < i--) {
                    reportBean(queue.poll());
                }
            }
        }

        private void enqueueAll(HashMap<String, BrowserBean> m) {
            if (m == null || m.isEmpty())
                return;
            long minTime = -1;
            for (Map.Entry<String, BrowserBean> e : m.entrySet()) {
                if (minTime == -1)
                    minTime = e.getValue().getClientTimestampS();
                // A key that was in the previous map is not queued again while it stays visible.
                if (seenBeans.containsKey(e.getKey()))
                    continue;
                seenBeans.put(e.getKey(), e.getValue());
                offerBean(e.getValue());
                flushBatch();
            }
            // forget beans that are no longer visible
            Iterator<Map.Entry<String, BrowserBean>> it = seenBeans.entrySet().iterator();
            while (it.hasNext()) {
                if (!m.containsKey(it.next().getKey()))
                    it.remove();
            }

        }

        private void reportBean(BrowserBean b) {
            if (b == null) {
                return;
            }
            // Spin ad beans whose ext is a ValbeVikRsp go to ValbeVikTracker; a spin_ad_ id without
            // one falls through to Hiido.
            if (b.getId().startsWith("spin_ad_") && b.getExt() instanceof ValbeVikRsp) {
                ValbeVikTracker.Helper.report((ValbeVikRsp) b.getExt(),"ValbeVikImpTrackers");
            } else {
                HiidoSDK.instance().reportTimesEvent(b.getUid(), b.getEid(), b.getLabId(), b.getProperty());
            }
        }

        private void offerBean(BrowserBean b) {
            queue.offer(b);
        }

        /**
         * Clears at once on the caller's thread. The MSG_CLEAR it posts clears seenBeans again
         * after the messages posted before it have run, since those may have refilled it.
         */
        public synchronized void clearAll() {
            queue.clear();
            seenBeans.clear();
            sendMessage(this.obtainMessage(MSG_CLEAR));
        }

        public void post(HashMap<String, BrowserBean> m) {
            Message msg = this.obtainMessage(MSG_NEW_VISIABLE);
            msg.obj = m;
            sendMessage(msg);
        }
        private static final int MSG_NEW_VISIABLE = 1;
        private static final int MSG_CLEAR = 2;

        @Override
        public synchronized void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEW_VISIABLE:
                    enqueueAll((HashMap<String, BrowserBean>) msg.obj);
                    break;
                case MSG_CLEAR:
                    if (seenBeans != null)
                        seenBeans.clear();
                    break;
            }
        }
    }

}
