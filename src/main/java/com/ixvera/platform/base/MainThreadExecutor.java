/*
 * Runs or schedules Runnables on the main thread through one shared main-Looper Handler. A null
 * task is ignored by every method.
 */
package com.ixvera.platform.base;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }

        // Already on the main thread, the task runs synchronously before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // Posting at the front makes it run before messages already queued on the main thread.
            mainHandler.postAtFrontOfQueue(task);
        }
    }

    private MainThreadExecutor() {}


    public static void postDelayed(Runnable task, long delayMillis) {
        if (task == null) {
            return;
        }

        mainHandler.postDelayed(task,delayMillis);
    }

    public static void cancel(Runnable task) {
        if (task == null) {
            return;
        }

        // Removes only pending posts of this same Runnable instance; one that has already run is
        // unaffected.
        mainHandler.removeCallbacks(task);
    }
}
