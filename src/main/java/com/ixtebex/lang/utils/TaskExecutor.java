/*
 * Offers three places to run work: the main thread, one dedicated background thread for ordered
 * work, and a cached thread pool for independent tasks. The many run and post methods are aliases
 * that each forward to postToMain or submitTask. The postCallback methods wrap a callback and its
 * arguments into a Runnable posted to the main thread. Pool tasks are wrapped so that an Exception
 * is logged through BoxLog instead of staying hidden in the Future.
 */
package com.ixtebex.lang.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {
    /**
     * Wraps a pool Future so callers can cancel the task or check whether it is still running.
     */
    public static class TaskHandle {
        Future<?> future;
        public TaskHandle(Future<?> future) {
            this.future = future;
        }

        public void cancel(boolean mayInterruptIfRunning) {
            future.cancel(mayInterruptIfRunning);
        }

        public boolean isRunning() {
            // Also true while the task is still queued. It becomes false once the task finishes,
            // throws or is cancelled.
            return !future.isDone();
        }
    }

    public interface Callback<T> {
        void onCallback(T result);
    }

    public interface Callback2<T1, T2> {
        void onCallback(T1 t1, T2 t2);
    }

    public interface Callback3<T1, T2, T3> {
        void onCallback(T1 t1, T2 t2, T3 t3);
    }

    /**
     * Bound to the main looper, so posted Runnables run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler workHandler = null;
    private static Looper workLooper = null;

    static {
        // The worker thread starts when this class loads and is never quit. postToWorker therefore
        // runs tasks one at a time, in posting order.
        HandlerThread ht = new HandlerThread("workThread");
        ht.start();

        workLooper = ht.getLooper();
        workHandler = new Handler(workLooper);
    }

    /**
     * Creates threads on demand and reuses idle ones, so submitted tasks do not wait behind busy
     * ones.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Returns the posted Runnable, which a caller can pass to getMainHandler().removeCallbacks to
     * cancel it. Returns null, and posts nothing, when callback is null.
     */
    public static <T1, T2, T3> Runnable postCallback3(final Callback3<T1, T2, T3> callback, final T1 r1, final T2 r2, final T3 r3) {
        if (callback != null) {
            Runnable r = new Runnable() {
                public void run() {
                    callback.onCallback(r1, r2, r3);
                }
            };
            postToMain(r);
            return r;
        }
        return null;
    }

    /**
     * Returns the posted Runnable so it can be removed from the main handler. Returns null, and
     * posts nothing, when callback is null.
     */
    public static <T> Runnable postCallback(final Callback<T> callback, final T result) {
        if (callback != null) {
            Runnable r = new Runnable() {
                public void run() {
                    callback.onCallback(result);
                }
            };
            postToMain(r);
            return r;
        }
        return null;
    }

    public static TaskHandle submitTask(final Runnable runnable) {
        // Only Exception is caught and logged. An Error is still captured by the Future.
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e)
                {
                    BoxLog.errorOfException(TaskExecutor.class, e);
                }
            }
        });
        return new TaskHandle(future);
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static boolean postToWorker(Runnable r) {
        // Returns Handler.post's result, which is false when the message cannot be enqueued.
        return workHandler.post(r);
    }

    public static boolean postToMain(Runnable task) {
        return mainHandler.post(task);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static TaskHandle execute(Runnable runnable) {
        return submitTask(runnable);
    }

    public static TaskHandle runInBackground(Runnable runnable) {
        return submitTask(runnable);
    }

    public static TaskHandle runInPoolThread(Runnable runnable) {
        return submitTask(runnable);
    }

    public static TaskHandle runOnBackground(Runnable runnable) {
        return submitTask(runnable);
    }

    public static boolean post(Runnable task) {
        return postToMain(task);
    }

    public static boolean runOnUiThread(Runnable task) {
        return postToMain(task);
    }

    public static boolean runOnMainThread(Runnable task) {
        return postToMain(task);
    }

    public static Handler getHandler() {
        return mainHandler;
    }
}
