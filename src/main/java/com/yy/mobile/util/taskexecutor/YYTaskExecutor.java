package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a shared worker pool, optionally after a delay, and posts work to the main thread.
 * A task's onfinished runnable is posted to the main thread after the task ran. The pool runs
 * tasks in the order they become due; the priority is accepted but does not reorder them.
 */
public class YYTaskExecutor {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final AtomicInteger sThreadCount = new AtomicInteger();
    private static final ScheduledThreadPoolExecutor sPool = newPool(
            Math.max(4, HardwareUtil.getCpuCoreCount()), "YYTask-");

    private static ScheduledThreadPoolExecutor newPool(int size, String name) {
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(size, r -> {
            Thread t = new Thread(r, name + sThreadCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        pool.setRemoveOnCancelPolicy(true);
        return pool;
    }

    private static class Runner {
        private final ScheduledThreadPoolExecutor pool;
        private final Map<Runnable, Future<?>> tasks = new ConcurrentHashMap<>();

        Runner(ScheduledThreadPoolExecutor pool) {
            this.pool = pool;
        }

        void execute(final Runnable run, final Runnable onfinished, long delayMills) {
            final Future<?>[] self = new Future<?>[1];
            Runnable task = () -> {
                try {
                    run.run();
                } finally {
                    synchronized (self) {
                        tasks.remove(run, self[0]);
                    }
                    if (onfinished != null) {
                        postToMainThread(onfinished);
                    }
                }
            };
            synchronized (self) {
                self[0] = pool.schedule(task, Math.max(0, delayMills), TimeUnit.MILLISECONDS);
                tasks.put(run, self[0]);
            }
        }

        void removeTask(Runnable run) {
            Future<?> f = run == null ? null : tasks.remove(run);
            if (f != null) {
                f.cancel(false);
            }
        }
    }

    private static final Runner sRunner = new Runner(sPool);

    public static void execute(Runnable run) {
        sRunner.execute(run, null, 0);
    }

    public static void execute(Runnable run, long delayMills) {
        sRunner.execute(run, null, delayMills);
    }

    public static void execute(Runnable run, long delayMills, int priority) {
        sRunner.execute(run, null, delayMills);
    }

    public static void execute(Runnable run, Runnable onfinished) {
        sRunner.execute(run, onfinished, 0);
    }

    public static void execute(Runnable run, Runnable onfinished, long delayMills) {
        sRunner.execute(run, onfinished, delayMills);
    }

    public static void execute(Runnable run, Runnable onfinished, long delayMills, int priority) {
        sRunner.execute(run, onfinished, delayMills);
    }

    public static void removeTask(Runnable run) {
        sRunner.removeTask(run);
    }

    public static Executor getIOThreadPool() {
        return sPool;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postToMainThread(Runnable run) {
        sMainHandler.post(run);
    }

    public static void postToMainThread(Runnable run, long delayMills) {
        sMainHandler.postDelayed(run, delayMills);
    }

    public static void removeRunnableFromMainThread(Runnable run) {
        sMainHandler.removeCallbacks(run);
    }

    public static void postIdleRunnableToMainThread(final Runnable run) {
        sMainHandler.post(() -> Looper.myQueue().addIdleHandler(() -> {
            run.run();
            return false;
        }));
    }

    /**
     * A queue of its own with one thread: its tasks run one after another.
     */
    public static IQueueTaskExecutor createAQueueExcuter() {
        final Runner runner = new Runner(newPool(1, "YYQueue-"));
        return new IQueueTaskExecutor() {
            @Override
            public void execute(Runnable run, long delayMills) {
                runner.execute(run, null, delayMills);
            }

            @Override
            public void execute(Runnable run, long delayMills, int priority) {
                runner.execute(run, null, delayMills);
            }

            @Override
            public void execute(Runnable run, Runnable onfinished, long delayMills) {
                runner.execute(run, onfinished, delayMills);
            }

            @Override
            public void execute(Runnable run, Runnable onfinished, long delayMills, int priority) {
                runner.execute(run, onfinished, delayMills);
            }

            @Override
            public void removeTask(Runnable run) {
                runner.removeTask(run);
            }
        };
    }
}
