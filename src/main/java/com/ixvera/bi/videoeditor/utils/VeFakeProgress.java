package com.ixvera.bi.videoeditor.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 等待服务器时的模拟进度: 在 duration 毫秒内从 offset 匀速走到 max, 到 max 后停住
 */
public class VeFakeProgress {

    public interface FakeListener {
        void onUpdate(int percent);
    }

    private static final long TICK_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int offset;
    private int max;
    private long duration;
    private long startTime;
    private FakeListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long elapsed = System.currentTimeMillis() - startTime;
            int percent = duration <= 0 ? max : (int) Math.min(max, offset + (max - offset) * elapsed / duration);
            if (listener != null) {
                listener.onUpdate(percent);
            }
            if (percent < max) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public void start(int offset, int max, long duration, FakeListener listener) {
        this.offset = offset;
        this.max = max;
        this.duration = duration;
        this.listener = listener;
    }

    public void startTimer() {
        stop();
        running = true;
        startTime = System.currentTimeMillis();
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
