package com.yy.mobile.util.taskexecutor;

/**
 * Runs its tasks one after another, in the order given.
 */
public interface IQueueTaskExecutor {
    void execute(Runnable run, long delayMills);

    void execute(Runnable run, long delayMills, int priority);

    void execute(Runnable run, Runnable onfinished, long delayMills);

    void execute(Runnable run, Runnable onfinished, long delayMills, int priority);

    void removeTask(Runnable run);
}
