/*
 * Implements the statistics SDK's task executor on top of YYTaskExecutor and limits how many
 * immediate tasks run at once. A task with no delay is queued in pendingTasks, and scheduleNext
 * starts it only while runningCount is below MAX_RUNNING. Each finished task frees its slot and
 * calls scheduleNext, so queued tasks start in arrival order. A delayed task skips the queue and
 * the limit, goes straight to YYTaskExecutor, and is tracked in wrappedTasks so removeTask can
 * cancel it. Main-thread calls and queue executors are passed through to YYTaskExecutor.
 */
package com.vi.basesdk.hiido;

import com.belvoza.mobile.perf.taskexecutor.IQueueTaskExecutor;
import com.belvoza.mobile.perf.taskexecutor.IYYTaskExecutor;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.HardwareUtil;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;

public class HiidoExecutor implements IYYTaskExecutor {
    /**
     * Up to 8 immediate tasks run at once on devices reporting at least 4 cores, otherwise up to
     * 6.
     */
    private static final int MAX_RUNNING = HardwareUtil.getCpuCoreCount() >= 4 ? 8: 6;

    /**
     * Number of immediate tasks handed to YYTaskExecutor and not yet finished. It is changed only
     * while holding the lock on this.
     */
    private volatile int runningCount = 0;
    /**
     * First-in, first-out list of immediate tasks waiting for a slot, guarded by its own lock.
     */
    private ArrayList <TaskRunnable> pendingTasks = new ArrayList <TaskRunnable>();
    /**
     * Maps each delayed runnable to the wrapper that YYTaskExecutor holds, so removeTask can find
     * it. Submitting the same runnable again replaces the entry.
     */
    private HashMap <Runnable, TaskRunnable> wrappedTasks = new HashMap <Runnable, TaskRunnable>();

    /**
     * Takes the oldest waiting task only when a slot is free, and reserves the slot before leaving
     * the lock, so concurrent callers cannot go past MAX_RUNNING. The hand-off to YYTaskExecutor
     * happens outside the lock. With a limit of 6 and six tasks running, a new task stays queued
     * until one finishes.
     */
    private void scheduleNext() {
        TaskRunnable task = null;
        synchronized (this) {
            if (runningCount < MAX_RUNNING) {
                synchronized (pendingTasks) {
                    if (pendingTasks.size() > 0) {
                        task = pendingTasks.get(0);
                        pendingTasks.remove(0);
                    }
                }
                if (task != null) {
                    runningCount++;
                }
            }
        }
        if (task != null) {
            YYTaskExecutor.execute(task, task.postRunnable, task.delayMillis, task.priority);
        }
    }

    /**
     * Delayed tasks never took a slot, so only immediate tasks, or a null, free one here. The map
     * entry is removed only while it still points at this wrapper, so a newer submission of the
     * same runnable keeps its entry.
     */
    private void onTaskFinished(TaskRunnable taskRunnable) {
        synchronized (this) {
            if (taskRunnable == null || taskRunnable.delayMillis <= 0) {
                runningCount--;
            }
        }
        if (taskRunnable != null) {
            synchronized (wrappedTasks) {
                if (wrappedTasks.get(taskRunnable.task) == taskRunnable) {
                    wrappedTasks.remove(taskRunnable.task);
                }
            }
        }
        // Runs after every finish, delayed or not, so a freed slot is filled straight away.
        scheduleNext();
    }

    @Override
    public void execute(Runnable run, long delayMills) {
        // The overloads without a priority use 10.
        execute(run, null, delayMills, 10);
    }

    @Override
    public void removeTask(Runnable run) {
        // A null runnable is ignored.
        if (run == null) {
            return;
        }
        TaskRunnable task = null;
        synchronized (wrappedTasks) {
            task = wrappedTasks.get(run);
            if (task != null) {
                wrappedTasks.remove(run);
            }
        }

        // Drops the first queued immediate task whose runnable is this same object. Queued tasks
        // hold no slot, so the count is not touched for them.
        synchronized (pendingTasks) {
            if (pendingTasks.size() > 0) {
                for (TaskRunnable r : pendingTasks) {
                    if (r != null && r.task == run) {
                        pendingTasks.remove(r);
                        break;
                    }
                }
            }
        }

        // Only a wrapped delayed task is cancelled in YYTaskExecutor; it holds no slot, so no
        // count is released. The count never goes below 0.
        if (task != null) {
            YYTaskExecutor.removeTask(task);
            synchronized (this) {
                if (task.delayMillis <= 0) {
                    runningCount--;
                }
                if (runningCount < 0) {
                    runningCount = 0;
                }
            }
            scheduleNext();
        }
    }

    @Override
    public void execute(Runnable run, long delayMills, int priority) {
        execute(run, null, delayMills, priority);
    }

    @Override
    public void execute(Runnable run, Runnable onfinished, long delayMills) {
        execute(run, onfinished, delayMills, 10);
    }

    @Override
    public void execute(Runnable run, Runnable onfinished, long delayMills, int priority) {
        if (delayMills > 0) {
            // The wrapper gets no onfinished runnable; that runnable is passed to YYTaskExecutor
            // next to the wrapper instead.
            TaskRunnable runnable = new TaskRunnable(run, null, delayMills, priority);
            synchronized (wrappedTasks) {
                wrappedTasks.put(run, runnable);
            }
            YYTaskExecutor.execute(runnable, onfinished, delayMills, priority);
        } else {
            synchronized (pendingTasks) {
                // Here onfinished rides inside the wrapper and is passed to YYTaskExecutor when
                // scheduleNext dispatches the task.
                pendingTasks.add(new TaskRunnable(run, onfinished, delayMills, priority));
            }
            scheduleNext();
        }
    }

    /**
     * Wraps a submitted runnable so that its finish is reported back to the executor, which then
     * frees the slot and starts the next task.
     */
    private class TaskRunnable implements Runnable {
        public Runnable task;
        public Runnable postRunnable = null;
        public long delayMillis = 0;
        public int priority = 10;

        TaskRunnable(Runnable task) {
            this.task = task;
        }

        TaskRunnable(Runnable task, Runnable postRunnable, long delayMillis, int priority) {
            this.task = task;
            this.postRunnable = postRunnable;
            this.delayMillis = delayMillis;
            this.priority = priority;
        }

        @Override
        public void run() {
            try {
                if (task != null) {
                    task.run();
                }
                onTaskFinished(this);
                if (BasicConfig.getInstance().isDebuggable() && task != null) {
                    synchronized (HiidoExecutor.this) {
                        MLog.info("HiidoExecutor", "onTaskFinished:" + task + "  RunnablesToPost" + pendingTasks.size());
                    }
                }
            } catch (Throwable e) {
                // A task that throws still frees its slot and starts the next task before the
                // error is rethrown.
                onTaskFinished(this);
                MLog.info("HiidoExecutor", "onTaskFinished:" + task + " error:" + e);
                throw e;
            }
        }
    }

    @Override
    public IQueueTaskExecutor createAQueueExcuter() {
        // Queue executors are not limited by MAX_RUNNING; each call wraps a fresh YYTaskExecutor
        // queue executor.
        return new QueueExecutorWrapper(YYTaskExecutor.createAQueueExcuter());
    }

    @Override
    public boolean isMainThread() {
        return YYTaskExecutor.isMainThread();
    }

    @Override
    public void postIdleRunnableToMainThread(Runnable runnable) {
        YYTaskExecutor.postIdleRunnableToMainThread(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable, long delayMills) {
        YYTaskExecutor.postToMainThread(runnable, delayMills);
    }

    @Override
    public void removeRunnableFromMainThread(Runnable runnable) {
        YYTaskExecutor.removeRunnableFromMainThread(runnable);
    }

    /**
     * Adapts the YY queue executor to the SDK's IQueueTaskExecutor by passing each call on
     * unchanged.
     */
    private static class QueueExecutorWrapper implements IQueueTaskExecutor {

        private com.yy.mobile.util.taskexecutor.IQueueTaskExecutor delegate;

        QueueExecutorWrapper(com.yy.mobile.util.taskexecutor.IQueueTaskExecutor delegate) {
            this.delegate = delegate;
        }

        @Override
        public void execute(Runnable run, long delayMills) {
            delegate.execute(run, delayMills);
        }

        @Override
        public void execute(Runnable run, long delayMills, int priority) {
            delegate.execute(run, delayMills, priority);
        }

        @Override
        public void execute(Runnable run, Runnable onfinished, long delayMills) {
            delegate.execute(run, onfinished, delayMills);
        }

        @Override
        public void execute(Runnable run, Runnable onfinished, long delayMills, int priority) {
            delegate.execute(run, onfinished, delayMills, priority);
        }

        @Override
        public void removeTask(Runnable run) {
            delegate.removeTask(run);
        }
    }
}
