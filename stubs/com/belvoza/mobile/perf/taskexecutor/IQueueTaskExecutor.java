// Stand-in for the YY task executor interfaces (com.belvoza.mobile.perf): a serial task queue.
package com.belvoza.mobile.perf.taskexecutor;

public interface IQueueTaskExecutor {

    void execute(Runnable run, long delayMills);

    void execute(Runnable run, long delayMills, int priority);

    void execute(Runnable run, Runnable onfinished, long delayMills);

    void execute(Runnable run, Runnable onfinished, long delayMills, int priority);

    void removeTask(Runnable run);
}
