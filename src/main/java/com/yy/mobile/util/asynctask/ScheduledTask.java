package com.yy.mobile.util.asynctask;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread that runs runnables after a delay.
 */
public class ScheduledTask {

    private static volatile ScheduledTask sInstance;

    private final Handler mHandler;

    private ScheduledTask() {
        HandlerThread thread = new HandlerThread("ScheduledTask");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static ScheduledTask getInstance() {
        if (sInstance == null) {
            synchronized (ScheduledTask.class) {
                if (sInstance == null) {
                    sInstance = new ScheduledTask();
                }
            }
        }
        return sInstance;
    }

    public boolean scheduledDelayed(Runnable task, long delayMillis) {
        return mHandler.postDelayed(task, delayMillis);
    }

    public void removeCallbacks(Runnable task) {
        mHandler.removeCallbacks(task);
    }
}
