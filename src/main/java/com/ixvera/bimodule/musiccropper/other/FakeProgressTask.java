/*
 * Counts from a start value up to a max in fixed steps on its own HandlerThread, sleeping between
 * steps so the whole run takes about a given time, and reports each value to a listener. configure
 * must run before start, because the step and the sleep interval come from it. start creates the
 * thread on first use and reposts the runnable. pause sets a flag and removes pending posts, and
 * release stops the thread. Neither pause nor start resets progress, so a paused run resumes from
 * its last value.
 */
package com.ixvera.bimodule.musiccropper.other;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 假进度任务
 */
public class FakeProgressTask {

    private int start;
    private int max;
    private int progress;
    private int step;
    private int interval;
    /**
     * volatile because pause writes it on the caller's thread while the runnable reads it on the
     * handler thread.
     */
    private volatile boolean paused;

    /**
     * Guards the configuration writes and the listener callback.
     */
    private final byte[] lock = new byte[0];
    private Handler handler;
    private HandlerThread handlerThread;
    private OnFakeProgressListener listener;
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(interval);
                // If pause lands during the sleep, this tick is dropped, and because nothing
                // reposts the runnable the loop ends.
                if (paused) {
                    return;
                }
                progress += step;
                // Caps the last step, so start 0, max 100 and step 30 report 30, 60, 90 and then
                // 100.
                if (progress >= max) {
                    progress = max;
                }
                synchronized (lock) {
                    if (listener != null) {
                        listener.onFakeProgress(progress, start, max);
                    }
                }
                if (progress < max) {
                    // The runnable reposts itself to chain one tick after another, and the chain
                    // stops only when max is reached or the task is paused.
                    handler.removeCallbacks(this);
                    handler.post(this);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    };

    public void release() {
        if (handler != null)
            handler.removeCallbacks(progressRunnable);
        if (handlerThread != null)
            handlerThread.quit();
    }

    /**
     * 设置参数
     * start 起始进度值
     * max   最大进度值
     * step  每次更新的进度增量
     * time  [start, max] 总进度更新耗时(ms)
     */
    public void configure(int start, int max, int step, int time) {
        synchronized (lock) {

            this.start = start;
            this.max = max;
            this.step = step;
            progress = start;
            // Integer division. For example, time 3000, start 0, max 100 and step 1 give a 30 ms sleep
            // per tick. max must differ from start, or this throws ArithmeticException.
            this.interval = (time * step / (max - start));
        }
    }

    /**
     * 开始任务
     */
    public void start() {
        if (handler == null) {
            handlerThread = new HandlerThread("FakeProgressTask");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        paused = false;
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    public void pause() {
        paused = true;
        if (handler != null)
            handler.removeCallbacks(progressRunnable);
    }

    public void setListener(OnFakeProgressListener listener) {
        this.listener = listener;
    }

    public interface OnFakeProgressListener {
        void onFakeProgress(int currentProgress, int startProgress, int maxProgress);
    }
}
